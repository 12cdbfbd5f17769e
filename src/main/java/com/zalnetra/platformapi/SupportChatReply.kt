package com.zalnetra.platformapi

/**
 * The assistant's reply plus escalation signals: [escalated] and [escalationFailed].
 */
data class SupportChatReply(
    val reply: String,
    val escalated: Boolean = false,
    val escalationFailed: Boolean = false,
)
