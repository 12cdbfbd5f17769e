package com.zalnetra.app.portal

import com.zalnetra.app.auth.CredentialStore
import com.zalnetra.app.contacts.ContactHash
import com.zalnetra.app.contacts.ContactNumber
import com.zalnetra.platformapi.PortalApi

class ContactDirectory(private val credentialStore: CredentialStore, private val api: PortalApi = PortalGraph.api) {

    /**
     * Which hashes belong to current Zalnetra users. Returns `null` when the lookup
     * could not be completed (signed out, or no batch succeeded); a later failing batch
     * ends the pass with what was found so far.
     */
    fun lookup(hashes: Set<String>): Set<String>? {
        if (hashes.isEmpty()) return emptySet()
        // Signed out means no request is made and the result is null, not empty.
        credentialStore.load() ?: return null
        val found = mutableSetOf<String>()
        var completed = false
        // At most 4 batches of 1000, so only 4000 hashes are checked per call and the rest are
        // skipped.
        for (batch in hashes.chunked(BATCH).take(MAX_REQUESTS_PER_PASS)) {
            when (val result = PortalGraph.session(credentialStore).run { token -> api.contactLookup(token, batch) }) {
                is PortalSession.Result.Success -> { found.addAll(result.data); completed = true }
                else -> break
            }
        }
        // An empty set after a success means none of the checked hashes are users.
        return if (completed) found else null
    }

    /**
     * Of a contact list, which numbers belong to another Zalnetra user. Numbers are
     * hashed locally and only the hashes are sent.
     *
     * Hashes already asked about are not sent again, so only never-asked numbers are
     * fetched. Each pass is capped at a bounded number of calls. Empty until the first
     * reply lands.
     */
    fun freeNumbers(contacts: List<ContactNumber>, regionCode: String): Set<String> {
        val numbersByHash = HashMap<String, MutableList<String>>()
        for (contact in contacts) {
            val hash = ContactHash.of(contact.number, regionCode) ?: continue
            numbersByHash.getOrPut(hash) { mutableListOf() }.add(contact.number)
        }
        // With 5000 unasked hashes, 4000 are sent now and the remaining 1000 on a later call.
        val unasked = numbersByHash.keys - asked
        if (unasked.isNotEmpty() && credentialStore.load() != null) {
            for (batch in unasked.chunked(BATCH).take(MAX_REQUESTS_PER_PASS)) {
                val result = PortalGraph.session(credentialStore).run { token -> api.contactLookup(token, batch) }
                // Only a successful reply marks a batch as asked, so a failed one is retried later.
                if (result !is PortalSession.Result.Success) break
                asked.addAll(batch)
                known.addAll(result.data)
            }
        }
        // Reads from everything known so far, including earlier calls. Every number sharing a
        // matched hash is returned.
        return numbersByHash.filterKeys(known::contains).values.flatten().toSet()
    }

    /** Hashes the service has been asked about. */
    private val asked = HashSet<String>()

    /** Hashes the service has answered as Zalnetra users. */
    private val known = HashSet<String>()

    private companion object {
        // Hashes per lookup request.
        const val BATCH = 1000
        // Lookup requests per pass.
        const val MAX_REQUESTS_PER_PASS = 4
    }
}
