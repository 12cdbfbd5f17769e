package com.zalnetra.platformapi

/** One row of the portal's payment history. */
data class PortalPayment(
    val reference: String,
    val provider: String,
    val amount: Double,
    val currency: String,
    val status: String,
    val createdAt: String,
)
