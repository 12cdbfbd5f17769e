package com.zalnetra.domain

/**
 * One completed/attempted call. [cost] may be null when it is not known.
 */
data class CallRecord(
    val callId: String,
    val remoteParty: String,
    val startedAtEpochMs: Long,
    val durationSeconds: Long,
    val outcome: CallOutcome,
    val cost: Money?,
)
