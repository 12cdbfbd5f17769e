/*
 * Filters for SupportState.visibleTickets: ALL keeps everything, while OPEN and CLOSED split
 * tickets by isDone.
 */
package com.zalnetra.app.ui.support

enum class TicketFilter { ALL, OPEN, CLOSED }
