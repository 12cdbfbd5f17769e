package com.zalnetra.platformapi

/**
 * A ticket plus its optional [description] and its events.
 */
data class SupportTicketDetail(
    val ticket: SupportTicket,
    val description: String? = null,
    val events: List<SupportTicketEvent> = emptyList(),
)
