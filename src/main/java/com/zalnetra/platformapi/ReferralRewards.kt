package com.zalnetra.platformapi

/**
 * The caller's referral bonus summary: `bonusCount` bonuses totalling `totalBonusUsd` USD.
 * Zeroed by default.
 */
data class ReferralRewards(
    val bonusCount: Int = 0,
    val totalBonusUsd: Double = 0.0,
)
