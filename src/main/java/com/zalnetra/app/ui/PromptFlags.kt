/*
 * Persists two first-run booleans in a private shared preferences file, so each prompt shows only
 * once across launches; a flag that was never set reads false.
 */
package com.zalnetra.app.ui

import android.content.Context
import android.content.SharedPreferences

/**
 * One-shot first-run prompt flags, persisted in shared preferences.
 */
class PromptFlags(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("zalnetra-ui", Context.MODE_PRIVATE)

    /**
     * The setter uses apply, so the new value reads back at once but is written to disk
     * asynchronously.
     */
    var permissionsPrompted: Boolean
        get() = prefs.getBoolean(KEY, false)
        set(value) { prefs.edit().putBoolean(KEY, value).apply() }

    var introSeen: Boolean
        get() = prefs.getBoolean(KEY_INTRO, false)
        set(value) { prefs.edit().putBoolean(KEY_INTRO, value).apply() }

    private companion object {
        const val KEY = "permissions_prompted"
        const val KEY_INTRO = "intro_seen"
    }
}
