/*
 * A persisted session: the account, an optional last-modified marker and the last refresh time in
 * milliseconds.
 */
package com.zalnetra.platformapi

data class StoredSession(
    val account: ProvisionedAccount,
    val lastModified: String?,
    val lastRefreshedAtMs: Long,
)
