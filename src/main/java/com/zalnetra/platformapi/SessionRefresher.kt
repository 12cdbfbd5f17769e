/*
 * Decides whether the stored session is due for re-provisioning and, if so, sends its credentials
 * and last-modified marker to the API. It then updates, clears or leaves the store based on the
 * result, and returns an Outcome on every path. Only PlatformApiException is caught.
 */
package com.zalnetra.platformapi

import java.io.IOException

/**
 * Keeps the persisted session current by re-provisioning when it's due.
 */
class SessionRefresher(
    private val api: PlatformApi,
    private val store: SessionStore,
    private val now: () -> Long = System::currentTimeMillis,
) {
    sealed interface Outcome {
        data object NoSession : Outcome
        data object NotDue : Outcome
        data object Unchanged : Outcome
        data object Refreshed : Outcome
        data object SignedOut : Outcome
        data class Failed(val kind: PlatformApiException.Kind) : Outcome
    }

    @Throws(IOException::class)
    fun refreshIfDue(force: Boolean = false): Outcome {
        val session = store.loadSession() ?: return Outcome.NoSession

        // The interval is floored at 300 seconds and then converted to milliseconds: a configured
        // 60 becomes 300000 ms, while 900 stays 900000 ms.
        val intervalMs = session.account.reprovisionIntervalSeconds
            .coerceAtLeast(MIN_INTERVAL_SECONDS) * 1000L
        // force skips the age check. Otherwise a session refreshed 200000 ms ago with a 300000 ms
        // interval returns NotDue without calling the API.
        if (!force && now() - session.lastRefreshedAtMs < intervalMs) {
            return Outcome.NotDue
        }

        return try {
            when (
                val result = api.reprovision(
                    session.account.sipUsername,
                    session.account.sipPassword,
                    session.lastModified,
                )
            ) {
                is ReprovisionResult.NotModified -> {
                    // The refresh time is stamped even when nothing changed, so the next call
                    // waits a full interval again.
                    store.updateSession(session.account, session.lastModified, now())
                    Outcome.Unchanged
                }
                is ReprovisionResult.Updated -> {
                    store.updateSession(result.account, result.lastModified, now())
                    Outcome.Refreshed
                }
                is ReprovisionResult.ForcedLogout -> {
                    // After a server-forced logout, later calls return NoSession.
                    store.clearSession()
                    Outcome.SignedOut
                }
            }
        } catch (e: PlatformApiException) {
            // The store is left untouched, so the old timestamp makes the next call retry at once.
            Outcome.Failed(e.kind)
        }
    }

    /** Explicit sign-out — drops the local credential. */
    fun signOut() {
        store.clearSession()
    }

    private companion object {
        // Lower bound for the re-provisioning interval.
        const val MIN_INTERVAL_SECONDS = 300
    }
}
