package com.zalnetra.app.ui.common

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.zalnetra.app.R
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.ThemePref
import com.zalnetra.app.ui.calls.SegmentedControl

/** The appearance picker's three options and their labels. */
private enum class Choice(val pref: ThemePref, @StringRes val label: Int) {
    /**
     * Each option pairs the stored theme preference with the words shown for it.
     */
    LIGHT(ThemePref.LIGHT, R.string.appearance_light),
    DARK(ThemePref.DARK, R.string.appearance_dark),
    SYSTEM(ThemePref.SYSTEM, R.string.appearance_system),
}

/**
 * Light / Dark / Same as phone, bound to the app's theme store: a pick is stored and the theme
 * follows it at once, since MainActivity collects the same store.
 */
@Composable
fun AppearanceCard(modifier: Modifier = Modifier) {
    val store = (LocalContext.current.applicationContext as ZalnetraApplication).themeStore
    val pref by store.pref.collectAsState()
    ZalnetraCard(modifier) {
        SegmentedControl(
            options = Choice.entries,
            selected = Choice.entries.first { it.pref == pref },
            onSelect = { store.set(it.pref) },
            label = { stringResource(it.label) },
            modifier = Modifier.padding(Spacing.md),
        )
    }
}
