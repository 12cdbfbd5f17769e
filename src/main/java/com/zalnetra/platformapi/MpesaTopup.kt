/*
 * An M-Pesa top-up result: a payment reference and a customer message that defaults to empty.
 */
package com.zalnetra.platformapi

data class MpesaTopup(
    val paymentReference: String,
    val customerMessage: String = "",
)
