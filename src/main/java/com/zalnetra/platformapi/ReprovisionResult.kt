package com.zalnetra.platformapi

/**
 * Sealed, so a when over these three outcomes needs no else branch.
 */
sealed interface ReprovisionResult {
    /** Fresh credentials + install identity (and the new Last-Modified, if present). */
    data class Updated(val account: ProvisionedAccount, val lastModified: String?) : ReprovisionResult

    /** Unchanged; no new credentials. */
    data object NotModified : ReprovisionResult

    /** The install must log out. */
    data object ForcedLogout : ReprovisionResult
}
