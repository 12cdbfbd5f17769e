package com.zalnetra.app.portal

import com.zalnetra.app.auth.CredentialStore
import com.zalnetra.platformapi.PlatformApiException
import com.zalnetra.platformapi.PortalApi

/**
 * Owns the on-demand API token and turns platform API errors into [Result] outcomes.
 *
 * The token is minted from the stored SIP credentials. This class caches the token, hands it to
 * reads, and re-mints once on [PlatformApiException.Kind.TOKEN_EXPIRED].
 *
 * - **No stored credentials** → [Result.GuestMode].
 * - **API error** → [Result.Failure] carrying the error's kind.
 */
class PortalSession(
    private val credentialStore: CredentialStore,
    private val api: PortalApi,
) {
    /** The cached token, guarded by [lock]; cleared by [forget] and on expiry. */
    private var cachedToken: String? = null
    private val lock = Any()

    sealed interface Result<out T> {
        data class Success<T>(val data: T) : Result<T>

        /** App holds no credentials → guest. */
        data object GuestMode : Result<Nothing>

        /** An API error, by kind. */
        data class Failure(val kind: PlatformApiException.Kind) : Result<Nothing>
    }

    /** Clear the cached token. */
    fun forget() {
        synchronized(lock) { cachedToken = null }
    }

    /**
     * Run a block that needs an on-demand token. Mints lazily, and on [TOKEN_EXPIRED] clears the
     * cache and retries exactly once. Returns [Result.GuestMode] with no credentials or
     * [Result.Failure] on any [PlatformApiException].
     */
    fun <T> run(block: (token: String) -> T): Result<T> {
        // With no stored login, the result is GuestMode before any token is minted or any request
        // is sent.
        val stored = credentialStore.load() ?: return Result.GuestMode
        val creds = stored.account
        return try {
            Result.Success(block(token(creds.sipUsername, creds.sipPassword)))
        } catch (e: PlatformApiException) {
            // Only TOKEN_EXPIRED is retried, and only once. The block then runs twice, so it must
            // tolerate repeating.
            if (e.kind == PlatformApiException.Kind.TOKEN_EXPIRED) {
                // Clearing first makes token() mint a new token instead of returning the expired
                // one.
                forget()
                return try {
                    Result.Success(block(token(creds.sipUsername, creds.sipPassword)))
                } catch (e2: PlatformApiException) {
                    // A second failure of any kind, including another expiry, ends here.
                    Result.Failure(e2.kind)
                }
            }
            Result.Failure(e.kind)
        }
    }

    /**
     * Minting happens inside the lock, so concurrent callers wait and the cache is filled once. A
     * failed mint leaves the cache null.
     */
    private fun token(username: String, password: String): String = synchronized(lock) {
        cachedToken ?: api.mintToken(username, password).also { cachedToken = it }
    }
}
