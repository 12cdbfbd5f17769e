package com.zalnetra.platformapi

/**
 * One turn of a support chat transcript: who said it ([role]) and what was said ([content]).
 */
data class SupportChatMessage(
    val role: String,
    val content: String,
)
