/*
 * Persists every piece of Signal protocol state in one SQLite database so libsignal can read and
 * write it through the SignalProtocolStore calls. Each kind of record lives in its own table as
 * the serialized bytes libsignal produces, keyed by a pre-key id, by the address string
 * "name.deviceId", or by that address plus a group distribution id. The local identity key pair
 * and registration id are created lazily on first read and kept in a small key/value table.
 * Identity keys carry a change timestamp that saveIdentity sets when a contact's key is replaced.
 * The app reads that timestamp through identityChangedFor and resets it with clearIdentityChange.
 */
package com.zalnetra.app.chat

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.util.UUID
import kotlin.random.Random
import org.signal.libsignal.protocol.IdentityKey
import org.signal.libsignal.protocol.IdentityKeyPair
import org.signal.libsignal.protocol.InvalidKeyIdException
import org.signal.libsignal.protocol.NoSessionException
import org.signal.libsignal.protocol.SignalProtocolAddress
import org.signal.libsignal.protocol.ecc.ECPublicKey
import org.signal.libsignal.protocol.groups.state.SenderKeyRecord
import org.signal.libsignal.protocol.state.IdentityKeyStore
import org.signal.libsignal.protocol.state.KyberPreKeyRecord
import org.signal.libsignal.protocol.state.PreKeyRecord
import org.signal.libsignal.protocol.state.SessionRecord
import org.signal.libsignal.protocol.state.SignalProtocolStore
import org.signal.libsignal.protocol.state.SignedPreKeyRecord

/**
 * SQLite-backed implementation of libsignal's [SignalProtocolStore]: the
 * persistent home for this identity's keys, its contacts' identity keys and
 * sessions, and group sender keys.
 */
class SignalStore(context: Context, databaseName: String = "signal.db") :
    SQLiteOpenHelper(context.applicationContext, databaseName, null, 1), SignalProtocolStore {

    /**
     * Runs only when the database file is first created, so the schema here is version 1 as passed
     * to the constructor.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE own (key TEXT PRIMARY KEY, value BLOB NOT NULL)")
        db.execSQL("CREATE TABLE prekeys (id INTEGER PRIMARY KEY, record BLOB NOT NULL)")
        db.execSQL("CREATE TABLE signed_prekeys (id INTEGER PRIMARY KEY, record BLOB NOT NULL)")
        db.execSQL("CREATE TABLE kyber_prekeys (id INTEGER PRIMARY KEY, record BLOB NOT NULL)")
        db.execSQL("CREATE TABLE sessions (address TEXT PRIMARY KEY, record BLOB NOT NULL)")
        db.execSQL(
            "CREATE TABLE sender_keys (address TEXT NOT NULL," +
                " distribution_id TEXT NOT NULL, record BLOB NOT NULL," +
                " PRIMARY KEY (address, distribution_id))"
        )
        // A changed_at_ms of 0 means no pending change; identityChangedFor only reports rows above
        // 0.
        db.execSQL(
            """
            CREATE TABLE identities (
                name TEXT PRIMARY KEY,
                identity_key BLOB NOT NULL,
                first_seen_ms INTEGER NOT NULL,
                changed_at_ms INTEGER NOT NULL DEFAULT 0
            )
            """.trimIndent()
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Only schema version 1 exists; nothing to migrate.
    }

    // ---- Own identity -------------------------------------------------------

    override fun getIdentityKeyPair(): IdentityKeyPair {
        // The first call generates a pair and stores it under "identity_key_pair"; every later
        // call deserializes that same stored pair until wipe removes it.
        blob("identity_key_pair")?.let { return IdentityKeyPair(it) }
        val generated = IdentityKeyPair.generate()
        putBlob("identity_key_pair", generated.serialize())
        return generated
    }

    override fun getLocalRegistrationId(): Int {
        blob("registration_id")?.let { return it.toInt32() }
        // Drawn from 1 to 16380 inclusive, then stored as four big-endian bytes; for example 300
        // is stored as 0, 0, 1, 44 and read back as 300 by toInt32.
        val generated = (1..16380).random(Random)
        putBlob("registration_id", generated.toInt32Bytes())
        return generated
    }

    // ---- Identities ---------------------------------------------------------

    override fun saveIdentity(
        address: SignalProtocolAddress,
        identityKey: IdentityKey
    ): IdentityKeyStore.IdentityChange {
        // Identities are keyed by address name only, so every device id of one contact shares a
        // single row.
        val existing = getIdentity(address)
        // An identical key returns before writing, so the row's timestamps, including any pending
        // change marker, stay as they were.
        if (existing != null && existing == identityKey) {
            return IdentityKeyStore.IdentityChange.NEW_OR_UNCHANGED
        }
        val now = System.currentTimeMillis()
        // CONFLICT_REPLACE rewrites the whole row, so first_seen_ms is set to now both on first
        // sight and on replacement.
        writableDatabase.insertWithOnConflict(
            "identities",
            null,
            ContentValues().apply {
                put("name", address.name)
                put("identity_key", identityKey.serialize())
                put("first_seen_ms", now)
                // A replacement stamps changed_at; a first-seen identity doesn't.
                put("changed_at_ms", if (existing == null) 0L else now)
            },
            SQLiteDatabase.CONFLICT_REPLACE
        )
        return if (existing == null) IdentityKeyStore.IdentityChange.NEW_OR_UNCHANGED
        else IdentityKeyStore.IdentityChange.REPLACED_EXISTING
    }

    override fun isTrustedIdentity(
        address: SignalProtocolAddress,
        identityKey: IdentityKey,
        direction: IdentityKeyStore.Direction
    ): Boolean {
        // Every identity key is trusted; a changed key is not rejected here but
        // recorded by saveIdentity as a change marker instead.
        return true
    }

    /**
     * The 0 is the byte offset at which IdentityKey starts parsing the stored blob.
     */
    override fun getIdentity(address: SignalProtocolAddress): IdentityKey? =
        readableDatabase.rawQuery(
            "SELECT identity_key FROM identities WHERE name = ?",
            arrayOf(address.name)
        ).use { c -> if (c.moveToFirst()) IdentityKey(c.getBlob(0), 0) else null }

    /** When, in epoch millis, this contact's identity key last changed;
     *  null if it never changed or the marker was cleared. */
    fun identityChangedFor(name: String): Long? =
        readableDatabase.rawQuery(
            "SELECT changed_at_ms FROM identities WHERE name = ? AND changed_at_ms > 0",
            arrayOf(name)
        ).use { c -> if (c.moveToFirst()) c.getLong(0) else null }

    /** Reset the identity-change marker for this contact. */
    fun clearIdentityChange(name: String) {
        // Writing 0 makes the row fail the changed_at_ms > 0 filter in identityChangedFor, which
        // then returns null.
        writableDatabase.update("identities", ContentValues().apply { put("changed_at_ms", 0L) }, "name = ?", arrayOf(name))
    }

    // ---- Pre-keys -----------------------------------------------------------

    override fun loadPreKey(id: Int): PreKeyRecord =
        record("prekeys", id)?.let { PreKeyRecord(it) }
            ?: throw InvalidKeyIdException("no prekey $id")

    /**
     * The store helpers replace an existing row with the same id rather than failing on a
     * duplicate.
     */
    override fun storePreKey(id: Int, record: PreKeyRecord) = put("prekeys", id, record.serialize())
    override fun containsPreKey(id: Int) = record("prekeys", id) != null
    override fun removePreKey(id: Int) {
        // The id is bound as text, and SQLite converts it to a number for comparison against the
        // INTEGER id column, so the row still matches.
        writableDatabase.delete("prekeys", "id = ?", arrayOf(id.toString()))
    }

    override fun loadSignedPreKey(id: Int): SignedPreKeyRecord =
        record("signed_prekeys", id)?.let { SignedPreKeyRecord(it) }
            ?: throw InvalidKeyIdException("no signed prekey $id")

    override fun loadSignedPreKeys(): List<SignedPreKeyRecord> =
        all("signed_prekeys").map { SignedPreKeyRecord(it) }

    override fun storeSignedPreKey(id: Int, record: SignedPreKeyRecord) =
        put("signed_prekeys", id, record.serialize())

    override fun containsSignedPreKey(id: Int) = record("signed_prekeys", id) != null
    override fun removeSignedPreKey(id: Int) {
        writableDatabase.delete("signed_prekeys", "id = ?", arrayOf(id.toString()))
    }

    override fun loadKyberPreKey(id: Int): KyberPreKeyRecord =
        record("kyber_prekeys", id)?.let { KyberPreKeyRecord(it) }
            ?: throw InvalidKeyIdException("no kyber prekey $id")

    override fun loadKyberPreKeys(): List<KyberPreKeyRecord> =
        all("kyber_prekeys").map { KyberPreKeyRecord(it) }

    override fun storeKyberPreKey(id: Int, record: KyberPreKeyRecord) =
        put("kyber_prekeys", id, record.serialize())

    override fun containsKyberPreKey(id: Int) = record("kyber_prekeys", id) != null
    override fun markKyberPreKeyUsed(kyberPreKeyId: Int, signedPreKeyId: Int, baseKey: ECPublicKey) {
        // Kyber pre-keys are kept in the store after use; nothing is removed.
    }

    // ---- Sessions -----------------------------------------------------------

    override fun loadSession(address: SignalProtocolAddress): SessionRecord? =
        blobOf("sessions", "address", address.toString())?.let { SessionRecord(it) }

    /**
     * Throws on the first address that has no stored session, so the result is either one record
     * per address in the same order or an exception.
     */
    override fun loadExistingSessions(addresses: List<SignalProtocolAddress>): List<SessionRecord> =
        addresses.map { loadSession(it) ?: throw NoSessionException("no session for $it") }

    /**
     * Addresses are stored in the "name.deviceId" form, so LIKE "name.%" matches every device of
     * the contact, and the part after the last dot is parsed back to the device id.
     */
    override fun getSubDeviceSessions(name: String): List<Int> =
        readableDatabase.rawQuery(
            "SELECT address FROM sessions WHERE address LIKE ?",
            arrayOf("$name.%")
        ).use { c ->
            val ids = ArrayList<Int>()
            while (c.moveToNext()) {
                val id = c.getString(0).substringAfterLast('.').toIntOrNull()
                // Device 1 is left out of the result; for example rows alice.1, alice.2 and
                // alice.7 yield [2, 7], and suffixes that are not integers are skipped.
                if (id != null && id != 1) ids.add(id)
            }
            ids
        }

    /**
     * The key is the address string, so storing again for the same name and device replaces the
     * previous session.
     */
    override fun storeSession(address: SignalProtocolAddress, record: SessionRecord) =
        writableDatabase.insertWithOnConflict(
            "sessions", null,
            ContentValues().apply {
                put("address", address.toString())
                put("record", record.serialize())
            },
            SQLiteDatabase.CONFLICT_REPLACE
        ).let {}

    /**
     * Loads and deserializes the full record just to test for its presence.
     */
    override fun containsSession(address: SignalProtocolAddress): Boolean =
        loadSession(address) != null

    override fun deleteSession(address: SignalProtocolAddress) {
        writableDatabase.delete("sessions", "address = ?", arrayOf(address.toString()))
    }

    override fun deleteAllSessions(name: String) {
        // Uses the same "name.%" pattern as getSubDeviceSessions, so all devices of the name are
        // removed, device 1 included.
        writableDatabase.delete("sessions", "address LIKE ?", arrayOf("$name.%"))
    }

    // ---- Sender keys (group messaging) --------------------------------------

    override fun storeSenderKey(
        sender: SignalProtocolAddress,
        distributionId: UUID,
        record: SenderKeyRecord
    ) {
        // The primary key is the pair (address, distribution id), so one sender keeps a separate
        // key per distribution and a repeat store for the same pair replaces it.
        writableDatabase.insertWithOnConflict(
            "sender_keys", null,
            ContentValues().apply {
                put("address", sender.toString())
                put("distribution_id", distributionId.toString())
                put("record", record.serialize())
            },
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    override fun loadSenderKey(
        sender: SignalProtocolAddress,
        distributionId: UUID
    ): SenderKeyRecord? =
        readableDatabase.rawQuery(
            "SELECT record FROM sender_keys WHERE address = ? AND distribution_id = ?",
            arrayOf(sender.toString(), distributionId.toString())
        ).use { c -> if (c.moveToFirst()) SenderKeyRecord(c.getBlob(0)) else null }

    // ---- Identity destruction ----------------------------------------------

    /** Erase all protocol state. */
    fun wipe() {
        // Rows are deleted but the tables remain, so the next getIdentityKeyPair and
        // getLocalRegistrationId calls generate and store a fresh identity and registration id.
        val db = writableDatabase
        for (table in listOf(
            "own", "prekeys", "signed_prekeys", "kyber_prekeys",
            "sessions", "identities", "sender_keys"
        )) {
            db.delete(table, null, null)
        }
    }

    // ---- Storage helpers ----------------------------------------------------

    private fun blob(key: String): ByteArray? = readableDatabase.rawQuery(
        "SELECT value FROM own WHERE key = ?", arrayOf(key)
    ).use { c -> if (c.moveToFirst()) c.getBlob(0) else null }

    /**
     * Replaces any earlier value under the same key, which makes the own table act as a
     * one-value-per-key map.
     */
    private fun putBlob(key: String, value: ByteArray) {
        writableDatabase.insertWithOnConflict(
            "own", null,
            ContentValues().apply { put("key", key); put("value", value) },
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Converts the id to text so it can share the string-valued lookup in blobOf.
     */
    private fun record(table: String, id: Int): ByteArray? = blobOf(table, "id", id.toString())

    /**
     * Only the value is bound as a parameter; the table and column names are pasted into the SQL
     * text and come from the fixed names used by callers in this class.
     */
    private fun blobOf(table: String, column: String, value: String): ByteArray? =
        readableDatabase.rawQuery(
            "SELECT record FROM $table WHERE $column = ?", arrayOf(value)
        ).use { c -> if (c.moveToFirst()) c.getBlob(0) else null }

    /**
     * An empty table yields an empty list. Rows come back in whatever order SQLite returns them.
     */
    private fun all(table: String): List<ByteArray> =
        readableDatabase.rawQuery("SELECT record FROM $table", null).use { c ->
            val out = ArrayList<ByteArray>()
            while (c.moveToNext()) out.add(c.getBlob(0))
            out
        }

    /**
     * Shared by the three pre-key tables, which all have the same id and record columns.
     */
    private fun put(table: String, id: Int, record: ByteArray) {
        writableDatabase.insertWithOnConflict(
            table, null,
            ContentValues().apply { put("id", id); put("record", record) },
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * Shifting right and taking toByte keeps the low eight bits at each step, giving the most
     * significant byte first.
     */
    private fun Int.toInt32Bytes() =
        byteArrayOf((this shr 24).toByte(), (this shr 16).toByte(), (this shr 8).toByte(), this.toByte())

    /**
     * The 0xFF masks undo Byte sign extension so bytes above 127 do not set the high bits, and at
     * least four bytes must be present.
     */
    private fun ByteArray.toInt32() =
        ((this[0].toInt() and 0xFF) shl 24) or ((this[1].toInt() and 0xFF) shl 16) or
            ((this[2].toInt() and 0xFF) shl 8) or (this[3].toInt() and 0xFF)
}
