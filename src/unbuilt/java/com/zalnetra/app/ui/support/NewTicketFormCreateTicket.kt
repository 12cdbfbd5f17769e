/*
 * Adapts SupportState.createTicket into a no-argument function value, so invoking it starts ticket
 * creation.
 */
package com.zalnetra.app.ui.support

private class NewTicketFormCreateTicket(private val state: SupportState) : () -> Unit {
    override fun invoke() = state.createTicket()

}
