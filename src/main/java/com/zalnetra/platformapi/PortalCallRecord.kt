package com.zalnetra.platformapi

/** One call-detail record. */
data class PortalCallRecord(
    val callDate: String,
    val dst: String,
    val billsec: Int,
    val disposition: String,
    val direction: String,
    val priceUsd: Double?,
)
