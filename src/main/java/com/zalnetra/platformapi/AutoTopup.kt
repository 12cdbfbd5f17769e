package com.zalnetra.platformapi

/** Automatic top-up settings. */
data class AutoTopup(
    val available: Boolean = false,
    val enabled: Boolean = false,
    val thresholdUsd: Double? = null,
    val amountUsd: Double? = null,
    val hasCard: Boolean = false,
    val maxAmountUsd: Double = 0.0,
)
