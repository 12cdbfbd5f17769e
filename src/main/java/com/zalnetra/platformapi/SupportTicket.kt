package com.zalnetra.platformapi

/**
 * One support ticket.
 */
data class SupportTicket(
    val id: String,
    val subject: String,
    val status: String,
    val source: String = "",
    val createdAt: String = "",
    val updatedAt: String = "",
)
