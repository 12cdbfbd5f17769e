package com.zalnetra.platformapi

/** Portal `/me` response. */
data class PortalMe(
    val displayName: String?,
    val phone: String?,
    val accountNumber: String?,
    // M-Pesa paybill account for top-ups ...
    val mpesaAccount: String?,
    // ... and the paybill to send it to.
    val paybill: String?,
    val currency: String?,
    val minTopup: Double,
    val email: String? = null,
    val needsDetails: Boolean = false,
)
