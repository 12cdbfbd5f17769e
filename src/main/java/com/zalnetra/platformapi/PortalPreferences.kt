package com.zalnetra.platformapi

/**
 * Portal preferences: the low-balance alert toggle, threshold and
 * notification channels, plus the marketing opt-in.
 */
data class PortalPreferences(
    val lowBalanceEnabled: Boolean = true,
    val lowBalanceThresholdUsd: Double = 0.0,
    val thresholdIsDefault: Boolean = true,
    val channels: List<String> = emptyList(),
    val marketingOptIn: Boolean = false,
)
