package com.zalnetra.app.chat

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zalnetra.app.ZalnetraApplication
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The chat history on this handset: one row per message, plain text after decryption. Threads are
 * the messages grouped by peer. [version] ticks after every write so the screens re-query.
 */
class ChatDb(context: Context) : SQLiteOpenHelper(context.applicationContext, "chat.db", null, 1) {

    private val appContext = context.applicationContext

    /** One conversation as the inbox lists it: its newest message and how many incoming are unread. */
    data class Thread(val peer: String, val lastBody: String, val lastTsMs: Long, val unread: Int)

    /**
     * One message. [status] is SENDING, SENT, DELIVERED, READ or FAILED ([detail] says why) for an
     * outgoing message; RECEIVED or UNDECRYPTABLE for an incoming one.
     */
    data class Message(
        val messageId: String,
        val peer: String,
        val outgoing: Boolean,
        val body: String,
        val tsMs: Long,
        val status: String,
        val detail: String?,
    )

    private val _version = MutableStateFlow(0L)
    val version: StateFlow<Long> = _version

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE messages (message_id TEXT PRIMARY KEY, peer TEXT NOT NULL, outgoing INTEGER NOT NULL," +
                " body TEXT NOT NULL, ts_ms INTEGER NOT NULL, status TEXT NOT NULL, detail TEXT," +
                " read INTEGER NOT NULL DEFAULT 0)"
        )
        db.execSQL("CREATE INDEX messages_peer_ts ON messages (peer, ts_ms)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Only schema version 1 exists; nothing to migrate.
    }

    /** Newest thread first. */
    fun threads(): List<Thread> = readableDatabase.rawQuery(
        // SQLite takes the bare body from the row that holds MAX(ts_ms).
        "SELECT peer, body, MAX(ts_ms), SUM(outgoing = 0 AND read = 0) FROM messages GROUP BY peer ORDER BY 3 DESC",
        null,
    ).use { c -> generateSequence { if (c.moveToNext()) Thread(c.getString(0), c.getString(1), c.getLong(2), c.getInt(3)) else null }.toList() }

    /** The thread with [peer], oldest first. */
    fun messagesWith(peer: String): List<Message> = readableDatabase.rawQuery(
        "SELECT message_id, peer, outgoing, body, ts_ms, status, detail FROM messages WHERE peer = ? ORDER BY ts_ms, rowid",
        arrayOf(peer),
    ).use { c ->
        generateSequence {
            if (!c.moveToNext()) null
            else Message(c.getString(0), c.getString(1), c.getInt(2) == 1, c.getString(3), c.getLong(4), c.getString(5), c.getString(6))
        }.toList()
    }

    /** The saved contact name of [peer], or null. */
    fun displayName(peer: String): String? = (appContext as ZalnetraApplication).contactRepository.nameFor(peer)

    /** Stores a message to [peer] as SENDING; returns its new id. */
    fun addOutgoing(peer: String, body: String): String {
        val id = UUID.randomUUID().toString()
        insert(id, peer, true, body, System.currentTimeMillis(), "SENDING")
        return id
    }

    /** Stores a delivered message unread; a replay of a stored id is ignored. */
    fun addIncoming(messageId: String, peer: String, body: String, tsMs: Long, status: String = "RECEIVED") =
        insert(messageId, peer, false, body, tsMs, status)

    /**
     * Moves an outgoing message to [status]. Receipts may overtake each other, so a status never goes
     * back: SENDING, SENT, FAILED, DELIVERED, READ.
     */
    fun setStatus(messageId: String, status: String, detail: String? = null) {
        val earlier = ORDER.takeWhile { it != status }
        if (earlier.isEmpty()) return
        val changed = writableDatabase.update(
            "messages",
            ContentValues().apply { put("status", status); put("detail", detail) },
            "message_id = ? AND outgoing = 1 AND status IN (${earlier.joinToString { "?" }})",
            arrayOf(messageId, *earlier.toTypedArray()),
        )
        if (changed > 0) _version.value++
    }

    /** Marks the unread messages from [peer] read; returns their ids for the read receipt. */
    fun markRead(peer: String): List<String> {
        val ids = writableDatabase.rawQuery(
            "SELECT message_id FROM messages WHERE peer = ? AND outgoing = 0 AND read = 0",
            arrayOf(peer),
        ).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        if (ids.isEmpty()) return ids
        writableDatabase.update(
            "messages", ContentValues().apply { put("read", 1) }, "peer = ? AND outgoing = 0 AND read = 0", arrayOf(peer),
        )
        _version.value++
        return ids
    }

    /** Threads with unread incoming messages: the Chats tab's badge. */
    fun unreadCount(): Int = readableDatabase.rawQuery(
        "SELECT COUNT(DISTINCT peer) FROM messages WHERE outgoing = 0 AND read = 0", null,
    ).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }

    /** Drops every message: sign-out leaves no history for the next account. */
    fun clear() {
        writableDatabase.delete("messages", null, null)
        _version.value++
    }

    private fun insert(id: String, peer: String, outgoing: Boolean, body: String, tsMs: Long, status: String) {
        val row = ContentValues().apply {
            put("message_id", id)
            put("peer", peer)
            put("outgoing", outgoing)
            put("body", body)
            put("ts_ms", tsMs)
            put("status", status)
            // Our own messages are read from the start.
            put("read", outgoing)
        }
        if (writableDatabase.insertWithOnConflict("messages", null, row, SQLiteDatabase.CONFLICT_IGNORE) != -1L) _version.value++
    }

    private companion object {
        val ORDER = listOf("SENDING", "SENT", "FAILED", "DELIVERED", "READ")
    }
}
