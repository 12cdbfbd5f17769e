/*
 * Holds the string resource ids for one onboarding slide.
 */
package com.zalnetra.app.ui.onboarding

import androidx.annotation.StringRes

private data class Slide(
    @StringRes val title: Int,
    @StringRes val body: Int,
    @StringRes val chipLeft: Int,
    @StringRes val chipRight: Int,
)
