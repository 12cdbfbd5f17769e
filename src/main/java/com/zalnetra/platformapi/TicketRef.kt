package com.zalnetra.platformapi

/** Ссылка на тикет поддержки. */
data class TicketRef(val id: String, val status: String)
