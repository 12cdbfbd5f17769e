package com.zalnetra.app.contacts

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.zalnetra.app.auth.CredentialStore
import com.zalnetra.app.portal.ContactDirectory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Single source of the contact screens' data: caches the device phonebook and the
 * ZalneTra directory flags on disk ([ContactCache]) and serves reads from it instantly.
 *
 * [refresh] is the one place the full reads happen: it runs on whatever thread calls it and
 * publishes changes through [version]. Work is gated by a phonebook change-stamp and a
 * 6-hour directory TTL.
 */
class ContactRepository(private val context: Context, private val credentialStore: CredentialStore) {

    private val cache = ContactCache(context)

    private val _version = MutableStateFlow(0L)
    val version: StateFlow<Long> = _version

    private val _refreshing = MutableStateFlow(false)
    val refreshing: StateFlow<Boolean> = _refreshing

    @Volatile private var syncing = false

    fun contacts(): List<ContactNumber> = cache.contacts()

    /** Formatted numbers the directory confirms as ZalneTra subscribers. */
    fun zalnetraNumbers(): Set<String> {
        val flags = cache.directory()
        val confirmed = flags.filterValues { it }.keys
        // Returns early so the phonebook is not hashed when no subscriber is confirmed.
        if (confirmed.isEmpty()) return emptySet()
        val region = deviceRegion(context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
        // Hashing uses the same region as syncDirectory, so hashes match the stored keys. A number
        // that cannot be hashed is never listed.
        return cache.contacts()
            .filter { ContactHash.of(it.number, region)?.let(confirmed::contains) == true }
            .map { it.number }
            .toSet()
    }

    /** The ZalneTra-confirmed subset as display rows, one per phonebook entry. */
    fun zalnetraContacts(): List<ContactNumber> {
        val zalnetra = zalnetraNumbers()
        // Collapse the same dialable number registered under two names (work vs personal), so
        // each ZalneTra line is listed once.
        val seen = HashSet<String>()
        return cache.contacts()
            .filter { it.number in zalnetra }
            .filter { seen.add(dedupeKey(it.number)) }
    }

    /** Device name for [number] (digit comparison), if in the phonebook. Off the UI thread. */
    fun nameFor(number: String): String? {
        val builtFor = nameIndexVersion
        val index = nameIndex?.takeIf { builtFor == _version.value } ?: buildNameIndex()
        return index[dedupeKey(number)]
    }

    @Volatile private var nameIndex: Map<String, String>? = null
    @Volatile private var nameIndexVersion = -1L

    @Synchronized
    private fun buildNameIndex(): Map<String, String> {
        // Unnamed entries are left out, so nameFor returns null for them. When two names share a
        // key, the later entry wins.
        val builtFor = _version.value
        val built = cache.contacts().filter { it.hasName }
            .associate { dedupeKey(it.number) to it.name }
        nameIndex = built
        nameIndexVersion = builtFor
        return built
    }

    /**
     * Rebuilds the cache if the phonebook changed; refreshes the directory when forced, when
     * its TTL lapsed or when the phonebook changed. Blocking — call off the main thread.
     * Missing READ_CONTACTS permission → a no-op.
     */
    fun refresh(force: Boolean = false) {
        if (!hasPermission()) return
        // The check-and-set runs under the lock, so only one refresh proceeds; a concurrent caller
        // returns at once instead of waiting.
        synchronized(this) {
            if (syncing) return
            syncing = true
        }
        _refreshing.value = true
        var changed = false
        try {
            val stamp = phonebookStamp(context)
            // An empty stamp counts as a change, so the phonebook is reread.
            val phonebookChanged = stamp.isEmpty() || stamp != cache.lastPhonebookStamp
            if (phonebookChanged) {
                cache.putContacts(readDeviceContacts(context.contentResolver, context.resources))
                cache.lastPhonebookStamp = stamp
                changed = true
            }
            val directoryDue = force || System.currentTimeMillis() - cache.lastDirectorySyncMs > DIRECTORY_TTL_MS
            if (directoryDue || phonebookChanged) {
                // A forced or 6-hour recheck discards the no-match set so every number gets a
                // fresh chance at being found in the directory.
                if (directoryDue) cache.forgetAbsences()
                // syncDirectory() goes first so the `||` short-circuit never skips it when the
                // phonebook already changed.
                changed = syncDirectory() || changed
                // Stamped even when the lookup yielded nothing, so the next TTL-driven recheck is
                // six hours away.
                cache.lastDirectorySyncMs = System.currentTimeMillis()
            }
        } catch (t: Throwable) {
            // Any failure is logged and swallowed; cache changes made before it are still
            // published, and the flags are still reset below.
            Log.w("ZalnetraContacts", "contact refresh failed", t)
        } finally {
            if (changed) {
                // Clearing the index makes the next nameFor rebuild it from the updated cache.
                nameIndex = null
                _version.value = _version.value + 1
            }
            _refreshing.value = false
            synchronized(this) { syncing = false }
        }
    }

    /** Diffs the phonebook against the cached flags and syncs only the missing ones. */
    private fun syncDirectory(): Boolean {
        val region = deviceRegion(context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
        val all = cache.contacts()
        val known = cache.directory()
        val allHashes = all.mapNotNull { ContactHash.of(it.number, region) }.toSet()
        // Only hashes with no cached flag are queried. For example, with 100 phonebook hashes and
        // 90 already flagged, 10 are looked up.
        val missing = allHashes - known.keys
        if (missing.isEmpty()) return false
        // A null lookup writes nothing, so the same hashes are queried again on the next sync.
        val confirmed = ContactDirectory(credentialStore).lookup(missing) ?: return false
        // Every queried hash not returned by the lookup is recorded as not a subscriber.
        cache.putDirectory(missing.associateWith { it in confirmed })
        return true
    }

    /** Drops all cached data. Synchronous; follow with a refresh. */
    fun clear() {
        cache.clear()
        nameIndex = null
        // Bumped so observers drop whatever they were showing.
        _version.value = _version.value + 1
    }

    fun hasPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) ==
            PackageManager.PERMISSION_GRANTED

    private companion object {
        /**
         * 6 × 60 × 60 × 1000 = 21,600,000 ms.
         */
        const val DIRECTORY_TTL_MS = 6 * 60 * 60 * 1000L
    }
}
