/*
 * Value holder pairing a per-minute price with a destination string.
 */
package com.zalnetra.app.ui.home

data class TalkTimeRate(
    val usdPerMinute: Double,
    val destination: String,
)
