package com.zalnetra.platformapi

/** The current deletion request, if any, and the grace period in days. */
data class DeletionStatus(
    val request: DeletionRequest? = null,
    val graceDays: Int = 0,
)
