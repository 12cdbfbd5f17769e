package com.zalnetra.platformapi

/** Account balance and its currency. */
data class PortalBalance(
    val balance: Double,
    val currency: String,
)
