package com.zalnetra.app.call

import android.content.Context
import android.content.SharedPreferences
import com.zalnetra.callkernel.IceServerConfig
import org.json.JSONArray
import org.json.JSONObject

/**
 * A ladder of ICE servers, persisted with its save time. When loading,
 * servers without a positive ttl are discarded.
 */
class IceLadderCache(context: Context) {
    private val prefs: SharedPreferences = context.applicationContext
        .getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** @param ttlSeconds the server's lifetime in seconds. */
    data class Entry(val config: IceServerConfig, val ttlSeconds: Long)

    fun save(servers: List<Entry>) {
        // An empty list leaves the previous ladder and its save time untouched.
        if (servers.isEmpty()) return
        val array = JSONArray()
        for (e in servers) {
            array.put(
                JSONObject()
                    .put("urls", JSONArray(e.config.urls))
                    .put("username", e.config.username)
                    .put("credential", e.config.credential)
                    .put("ttlSeconds", e.ttlSeconds)
            )
        }
        // Ladder and save time go in one edit, so age is always measured from the write of that
        // ladder.
        prefs.edit()
            .putString(KEY_LADDER, array.toString())
            .putLong(KEY_SAVED_AT, System.currentTimeMillis())
            .apply()
    }

    /**
     * Still-valid servers; empty when nothing is cached, the whole ladder has
     * expired, or the stored ladder cannot be parsed.
     */
    fun loadFresh(nowMs: Long = System.currentTimeMillis()): List<IceServerConfig> {
        val raw = prefs.getString(KEY_LADDER, null) ?: return emptyList()
        // A missing save time reads as 0, making the age huge so every entry lapses.
        val ageSeconds = (nowMs - prefs.getLong(KEY_SAVED_AT, 0L)) / 1000
        // A save time later than nowMs (for example after the clock moved back) gives a negative
        // age, which is treated as nothing cached rather than as fresh.
        if (ageSeconds < 0) return emptyList()
        // One malformed entry discards the whole ladder, not just that entry.
        return runCatching {
            val array = JSONArray(raw)
            val out = mutableListOf<IceServerConfig>()
            for (i in 0 until array.length()) {
                val entry = array.getJSONObject(i)
                val ttl = entry.optLong("ttlSeconds", 0L).takeIf { it > 0L } ?: continue
                // Age is whole seconds, truncated: saved at 1_000_000 ms and loaded at 1_090_500
                // ms gives age 90, so an entry with ttl 90 is dropped and one with ttl 91 is kept.
                if (ageSeconds >= ttl) continue // that entry's ttl has lapsed
                val urlsArray = entry.getJSONArray("urls")
                out += IceServerConfig(
                    urls = List(urlsArray.length()) { j -> urlsArray.getString(j) },
                    username = entry.optString("username"),
                    credential = entry.optString("credential"),
                )
            }
            out
        }.getOrDefault(emptyList())
    }

    private companion object {
        const val PREFS = "ice_ladder_cache"
        const val KEY_LADDER = "ladder"
        const val KEY_SAVED_AT = "saved_at_ms"
    }
}
