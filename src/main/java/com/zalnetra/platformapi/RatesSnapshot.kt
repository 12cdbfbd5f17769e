package com.zalnetra.platformapi

/**
 * A point-in-time snapshot of published destination rates + pricing metadata.
 * `kesPerUsd` is null when no exchange rate is known.
 */
data class RatesSnapshot(
    val published: Boolean,
    val updatedAt: String?,
    val currency: String,
    val kesPerUsd: Double?,
    val destinations: List<RateRow>,
)
