package com.zalnetra.platformapi

/**
 * One per-destination price row. `kesPerMin` is null where no KES price is known.
 */
data class RateRow(
    val name: String,
    val country: String?,
    val usdPerMin: Double,
    val kesPerMin: Double?,
)
