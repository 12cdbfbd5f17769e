package com.zalnetra.platformapi

/** A signed proof-of-work challenge: solve it and send it back together with the nonce. */
data class PowChallenge(
    val challenge: String,
    val difficulty: Int,
    val exp: Long,
    val sig: String,
)
