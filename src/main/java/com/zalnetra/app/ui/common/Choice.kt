package com.zalnetra.app.ui.common

import androidx.annotation.StringRes
import com.zalnetra.app.R
import com.zalnetra.app.ui.ThemePref

/** The appearance picker's three options and their labels. */
private enum class Choice(val pref: ThemePref, @StringRes val label: Int) {
    /**
     * Each option pairs the stored theme preference with the words shown for it.
     */
    LIGHT(ThemePref.LIGHT, R.string.appearance_light),
    DARK(ThemePref.DARK, R.string.appearance_dark),
    SYSTEM(ThemePref.SYSTEM, R.string.appearance_system),
}
