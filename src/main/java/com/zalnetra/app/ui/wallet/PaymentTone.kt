/*
 * Tones that paymentTone assigns to payment statuses; statuses without a tone are hidden.
 */
package com.zalnetra.app.ui.wallet

internal enum class PaymentTone {
    CREDIT,
    FAILED,
    REFUNDED,
    REFUND_PENDING,
}
