/*
 * Flags for whether mpesa and card payment are available.
 */
package com.zalnetra.platformapi

public data class PaymentMethods(val mpesa: Boolean, val card: Boolean)
