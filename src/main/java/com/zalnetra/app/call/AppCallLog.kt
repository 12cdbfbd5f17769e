package com.zalnetra.app.call

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The on-device log of app calls, written when a call ends. A call written more than once
 * (its end, then the server's summary) reads back as one entry with its fullest state: answered
 * if any write saw it answered, the longest duration, the earliest start.
 */
class AppCallLog(context: Context) {

    data class Entry(
        val callId: String,
        val peer: String,
        val startedAtMs: Long,
        val durationSec: Int,
        val video: Boolean,
        val answered: Boolean,
        val outgoing: Boolean,
    )

    private val db = object : SQLiteOpenHelper(context.applicationContext, "app_calls.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE calls (call_id TEXT NOT NULL, peer TEXT NOT NULL, started_at_ms INTEGER NOT NULL," +
                    " duration_sec INTEGER NOT NULL, video INTEGER NOT NULL, answered INTEGER NOT NULL," +
                    " outgoing INTEGER NOT NULL, seen INTEGER NOT NULL DEFAULT 0)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    private val _version = MutableStateFlow(0)

    /** Bumped on every change, so readers know to load again. */
    val version: StateFlow<Int> = _version.asStateFlow()

    /** Writes [entry]; one written [seen] (a call the user declined) is never an unseen missed call. */
    fun record(entry: Entry, seen: Boolean = false) {
        db.writableDatabase.insert(
            "calls", null,
            ContentValues().apply {
                put("call_id", entry.callId)
                put("peer", entry.peer)
                put("started_at_ms", entry.startedAtMs)
                put("duration_sec", entry.durationSec)
                put("video", entry.video)
                put("answered", entry.answered)
                put("outgoing", entry.outgoing)
                put("seen", seen)
            },
        )
        _version.update { it + 1 }
    }

    /** The newest calls first, one entry per call. */
    fun recentWithReconciledState(): List<Entry> =
        db.readableDatabase.rawQuery(
            "SELECT call_id, MAX(peer), MIN(started_at_ms) AS started, MAX(duration_sec), MAX(video)," +
                " MAX(answered), MAX(outgoing) FROM calls GROUP BY call_id ORDER BY started DESC LIMIT ?",
            arrayOf(RECENT_LIMIT.toString()),
        ).use { c ->
            List(c.count) {
                c.moveToNext()
                Entry(c.getString(0), c.getString(1), c.getLong(2), c.getInt(3), c.getInt(4) != 0, c.getInt(5) != 0, c.getInt(6) != 0)
            }
        }

    /** Incoming calls never answered nor declined that no [markSeen] has covered yet. */
    fun unseenMissedCount(): Int =
        db.readableDatabase.rawQuery(
            "SELECT COUNT(*) FROM (SELECT call_id FROM calls GROUP BY call_id" +
                " HAVING MAX(answered) = 0 AND MAX(outgoing) = 0 AND MAX(seen) = 0)",
            null,
        ).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }

    fun markSeen() {
        val changed = db.writableDatabase.update("calls", ContentValues().apply { put("seen", 1) }, "seen = ?", arrayOf("0"))
        if (changed > 0) _version.update { it + 1 }
    }

    /** Drops every call: sign-out leaves no history for the next account. */
    fun clear() {
        db.writableDatabase.delete("calls", null, null)
        _version.update { it + 1 }
    }

    private companion object {
        const val RECENT_LIMIT = 200
    }
}
