/*
 * Holds the SIP login, install identity and web token that ReprovisionResult.Updated carries.
 */
package com.zalnetra.platformapi

/**
 * The data class adds no range check on reprovisionIntervalSeconds.
 */
data class ProvisionedAccount(
    val sipUsername: String,
    val sipPassword: String,
    val installId: String,
    val webToken: String,
    val reprovisionIntervalSeconds: Int,
)
