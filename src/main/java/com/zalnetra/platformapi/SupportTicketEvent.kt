package com.zalnetra.platformapi

/** Событие ленты тикета поддержки. */
data class SupportTicketEvent(
    val id: String,
    val kind: String,
    val author: String? = null,
    val body: String? = null,
    val createdAt: String = "",
)
