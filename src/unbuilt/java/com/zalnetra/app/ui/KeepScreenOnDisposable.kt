/*
 * Clears the view's keep-screen-on flag when the owning composable effect is disposed.
 */
package com.zalnetra.app.ui

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

class KeepScreenOnDisposable(private val view: View) : DisposableEffectResult {
    override fun dispose() { view.keepScreenOn = false }
}
