/*
 * Keeps the theme choice in private shared preferences and mirrors it in a StateFlow seeded from
 * storage at construction, so set writes storage, then notifies collectors.
 */
package com.zalnetra.app.ui

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * On-device store for the user's light/dark preference (SYSTEM/LIGHT/DARK), kept in shared
 * preferences and exposed as a [StateFlow].
 */
class ThemePreferenceStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * Declared after prefs because initializers run in order and read() uses prefs.
     */
    private val _pref = MutableStateFlow(read())
    val pref: StateFlow<ThemePref> = _pref

    fun set(value: ThemePref) {
        prefs.edit().putString(KEY, value.name).apply()
        _pref.value = value
    }

    /**
     * Missing or unrecognized stored names fall back to SYSTEM.
     */
    private fun read(): ThemePref = prefs.getString(KEY, null)
        ?.let { name -> ThemePref.entries.firstOrNull { it.name == name } }
        ?: ThemePref.SYSTEM

    private companion object {
        const val PREFS_NAME = "zalnetra-ui"
        const val KEY = "theme_pref"
    }
}
