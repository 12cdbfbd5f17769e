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

    /** Remembers [id] and returns the stored set, which always holds it. */
    fun dismiss(id: String): Set<String> {
        val updated = dismissed() + id
        // Past 30 ids, earlier ones are dropped in the set's iteration order; the id just
        // dismissed is always kept.
        val capped = if (updated.size > MAX_REMEMBERED) (updated - id).drop(updated.size - MAX_REMEMBERED).toSet() + id else updated
        prefs.edit().putStringSet(KEY, capped).apply()
        return capped
    }

    private companion object {
        const val KEY = "dismissed_ids"
        const val MAX_REMEMBERED = 30
    }
}
