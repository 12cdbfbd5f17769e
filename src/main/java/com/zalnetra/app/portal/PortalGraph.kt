package com.zalnetra.app.portal

import com.zalnetra.app.BuildConfig
import com.zalnetra.app.auth.CredentialStore
import com.zalnetra.platformapi.OkHttpPortalApi
import com.zalnetra.platformapi.PortalApi

/**
 * The process-wide portal wiring: the API client and the one [PortalSession]
 * built on it.
 *
 * The session is created from the [CredentialStore] passed on the first call
 * and reused afterwards. [forgetSession] tells that session to forget its
 * cached state.
 */
object PortalGraph {

    /**
     * Volatile so a session built on one thread is seen without taking the lock.
     */
    @Volatile private var cachedSession: PortalSession? = null

    /** The portal API client, created on first use. */
    val api: PortalApi by lazy { OkHttpPortalApi(BuildConfig.ZALNETRA) }

    /** The session for [credentialStore], created once and then reused. */
    fun session(credentialStore: CredentialStore): PortalSession =
        cachedSession ?: synchronized(this) {
            // Rechecked under the lock so two racing first calls build one session. Later callers'
            // credential stores are ignored.
            cachedSession ?: PortalSession(credentialStore, api).also { cachedSession = it }
        }

    /** Calls [PortalSession.forget] on the session, if one has been built yet. */
    fun forgetSession() {
        // The session object stays cached and is reused after forget.
        cachedSession?.forget()
    }
}
