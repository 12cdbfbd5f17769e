/*
 * Holds one payment's status; amount, currency and failure reason default when omitted.
 */
package com.zalnetra.platformapi

data class PortalPaymentStatus(
    val status: String,
    val amount: Double = 0.0,
    val currency: String = "",
    val failureReason: String? = null,
)
