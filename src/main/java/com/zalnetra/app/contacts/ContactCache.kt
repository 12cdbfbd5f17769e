package com.zalnetra.app.contacts

import android.content.Context
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

/**
 * The device phonebook and the directory flags (number hash → is a Zalnetra user) on disk, with
 * the stamps that tell [ContactRepository] when to read them again.
 *
 * Best-effort like PortalCache: an unreadable value is logged and reads as empty.
 */
class ContactCache(context: Context) {

    private val prefs = context.applicationContext
        .getSharedPreferences("zalnetra.contacts", Context.MODE_PRIVATE)

    fun contacts(): List<ContactNumber> = read(KEY_CONTACTS, emptyList()) { raw ->
        val array = JSONArray(raw)
        List(array.length()) { i ->
            val o = array.getJSONObject(i)
            ContactNumber(
                name = o.getString("name"),
                number = o.getString("number"),
                label = if (o.isNull("label")) null else o.getString("label"),
                hasName = o.getBoolean("hasName"),
            )
        }
    }

    fun putContacts(contacts: List<ContactNumber>) {
        val array = JSONArray()
        contacts.forEach { c ->
            array.put(
                JSONObject()
                    .put("name", c.name)
                    .put("number", c.number)
                    .put("label", c.label ?: JSONObject.NULL)
                    .put("hasName", c.hasName),
            )
        }
        prefs.edit().putString(KEY_CONTACTS, array.toString()).apply()
    }

    fun directory(): Map<String, Boolean> = read(KEY_DIRECTORY, emptyMap()) { raw ->
        val o = JSONObject(raw)
        o.keys().asSequence().associateWith { o.getBoolean(it) }
    }

    /** Merges [flags] into the stored ones. */
    @Synchronized
    fun putDirectory(flags: Map<String, Boolean>) = writeDirectory(directory() + flags)

    /** Drops the "not a user" flags, so those numbers are asked about again. */
    @Synchronized
    fun forgetAbsences() = writeDirectory(directory().filterValues { it })

    var lastPhonebookStamp: String
        get() = prefs.getString(KEY_STAMP, null).orEmpty()
        set(value) = prefs.edit().putString(KEY_STAMP, value).apply()

    var lastDirectorySyncMs: Long
        get() = prefs.getLong(KEY_SYNC_MS, 0L)
        set(value) = prefs.edit().putLong(KEY_SYNC_MS, value).apply()

    fun clear() {
        prefs.edit().clear().apply()
    }

    private fun writeDirectory(flags: Map<String, Boolean>) {
        prefs.edit().putString(KEY_DIRECTORY, JSONObject(flags).toString()).apply()
    }

    private fun <T> read(key: String, empty: T, parse: (String) -> T): T = runCatching {
        prefs.getString(key, null)?.let(parse) ?: empty
    }.onFailure { Log.w(TAG, "unreadable contact cache for $key; ignoring", it) }.getOrDefault(empty)

    private companion object {
        const val TAG = "ContactCache"
        const val KEY_CONTACTS = "contacts"
        const val KEY_DIRECTORY = "directory"
        const val KEY_STAMP = "phonebook_stamp"
        const val KEY_SYNC_MS = "directory_sync_ms"
    }
}
