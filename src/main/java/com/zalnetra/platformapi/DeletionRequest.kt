package com.zalnetra.platformapi

/** An account deletion request. */
data class DeletionRequest(
    val id: String,
    val status: String,
    val requestedAt: String = "",
    val graceUntil: String = "",
    val completedAt: String? = null,
)
