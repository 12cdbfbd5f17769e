package com.zalnetra.domain

/**
 * The contacts the app shows to start a call.
 */
interface ContactsRepository {
    /** The available contacts. */
    suspend fun contacts(): List<Contact>
}
