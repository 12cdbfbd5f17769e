/*
 * Holds a payment's client secret and its reference as two non-null strings.
 */
package com.zalnetra.platformapi

data class StripeIntent(
    val clientSecret: String,
    val paymentReference: String,
)
