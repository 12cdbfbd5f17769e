package com.zalnetra.app.portal

import android.content.Context
import android.content.SharedPreferences

/**
 * Which announcements this device has dismissed. Capped so the stored set can't grow
 * without bound.
 */
class AnnouncementPrefs(context: Context) {

    private val prefs =
        context.applicationContext.getSharedPreferences("zalnetra.announcements", Context.MODE_PRIVATE)

    fun dismissed(): Set<String> = prefs.getStringSet(KEY, emptySet()) ?: emptySet()

    fun dismiss(id: String) {
        val updated = dismissed() + id
        // Keeps the last 30 ids in the set's iteration order, so adding a 31st drops one entry.
        val capped = if (updated.size > MAX_REMEMBERED) updated.drop(updated.size - MAX_REMEMBERED).toSet() else updated
        prefs.edit().putStringSet(KEY, capped).apply()
    }

    private companion object {
        const val KEY = "dismissed_ids"
        const val MAX_REMEMBERED = 30
    }
}
