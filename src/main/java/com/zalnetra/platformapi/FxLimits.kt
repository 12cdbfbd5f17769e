/*
 * M-Pesa and card maximums that default to zero, plus an optional M-Pesa minimum.
 */
package com.zalnetra.platformapi

data class FxLimits(
    val mpesaMax: Double = 0.0,
    val cardMax: Double = 0.0,
    val mpesaMin: Double? = null,
)
