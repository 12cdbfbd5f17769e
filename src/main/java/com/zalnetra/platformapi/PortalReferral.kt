package com.zalnetra.platformapi

/** Portal referral info. */
data class PortalReferral(
    val code: String,
    val shareUrl: String,
    val signups: Int = 0,
    val rewards: ReferralRewards = ReferralRewards(),
)
