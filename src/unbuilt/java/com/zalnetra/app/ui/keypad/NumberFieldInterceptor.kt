package com.zalnetra.app.ui.keypad

import androidx.compose.ui.platform.PlatformTextInputInterceptor
import androidx.compose.ui.platform.PlatformTextInputMethodRequest
import androidx.compose.ui.platform.PlatformTextInputSession
import kotlinx.coroutines.awaitCancellation

// Never lets the platform input method session start for the number field:
// every start request just suspends until it is cancelled.
object NumberFieldInterceptor : PlatformTextInputInterceptor {
    /**
     * awaitCancellation never returns normally, which makes the Nothing return type hold. The
     * request and session stay unused.
     */
    override suspend fun interceptStartInputMethod(
        request: PlatformTextInputMethodRequest,
        session: PlatformTextInputSession,
    ): Nothing = awaitCancellation()
}
