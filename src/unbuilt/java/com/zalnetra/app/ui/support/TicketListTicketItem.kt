/*
 * Renders visible[index] as a TicketCard; index must lie within that list passed at construction,
 * which can differ from the live SupportState.visibleTickets.
 */
package com.zalnetra.app.ui.support

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.zalnetra.platformapi.SupportTicket

private class TicketListTicketItem(
    private val state: SupportState,
    private val visible: List<SupportTicket>,
) {

    @Composable
    fun LazyItemScope.Item(index: Int) {
        val ticket = visible[index]
        TicketCard(state, ticket)
    }

}
