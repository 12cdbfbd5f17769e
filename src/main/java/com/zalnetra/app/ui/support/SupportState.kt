package com.zalnetra.app.ui.support

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.zalnetra.app.R
import com.zalnetra.app.portal.PortalRepository
import com.zalnetra.app.portal.SupportRepository
import com.zalnetra.platformapi.PlatformApiException
import com.zalnetra.platformapi.SupportChatMessage
import com.zalnetra.platformapi.SupportTicket
import com.zalnetra.platformapi.SupportTicketDetail

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val MAX_TURNS = 20
/**
 * Must match ChatTurn.role values exactly; comparison is case-sensitive.
 */
const val ROLE_USER = "user"
private const val MIN_SUBJECT = 3

const val ROLE_ASSISTANT = "assistant"

/** Tickets count as settled once resolved or closed. */
fun isDone(status: String): Boolean = status == "resolved" || status == "closed"

/** Everything the support screen renders.
 *
 *  This is the UI layer's glue over [SupportRepository]: it owns the chat transcript for
 *  the session and drives the ticket list and the expanded conversation.
 *
 *  Guest mode is handled in one place: any call that comes back as
 *  [PortalRepository.LoadResult.GuestMode] flips [guest].
 */
class SupportState(
    private val repo: SupportRepository,
    private val scope: CoroutineScope,
) {
    var tab by mutableStateOf(SupportTab.CHAT)
        private set

    /** The backend signalled guest mode on some call. Never cleared. */
    var guest by mutableStateOf(false)
        private set

    // --- Chat ---
    /** The transcript for this session. Not persisted. */
    val turns = mutableStateListOf<ChatTurn>()

    var composer by mutableStateOf("")

    /** True while a `chat` call is in flight. Prevents a second send racing a first. */
    var sending by mutableStateOf(false)
        private set

    /** Any failed chat call. Clears on the next send. */
    var chatFailed by mutableStateOf(false)
        private set

    /** This session's chat has been escalated into a ticket.
     *
     *  Set the first time any reply escalates; cleared once that ticket has left the
     *  open set. */
    var handedOver by mutableStateOf(false)
        private set

    /** The last reply reported that its escalation could not be completed. */
    var escalationFailed by mutableStateOf(false)
        private set

    // --- Tickets ---
    /** null until the first successful load returns. */
    var tickets by mutableStateOf<List<SupportTicket>?>(null)
        private set

    var ticketsError by mutableStateOf<PlatformApiException.Kind?>(null)
        private set

    var filter by mutableStateOf(TicketFilter.ALL)
        private set

    var composing by mutableStateOf(false)
        private set

    var subject by mutableStateOf("")
    var details by mutableStateOf("")

    var creating by mutableStateOf(false)
        private set

    /** A resource id, not a string: creation validates its own input and reports it
     *  through a localised message. */
    var createError by mutableStateOf<Int?>(null)
        private set

    var created by mutableStateOf(false)
        private set

    // --- Ticket detail ---
    /** The one ticket currently expanded, if any. Exactly one at a time means a poll
     *  refreshes one conversation, not a screen of them. */
    var expandedId by mutableStateOf<String?>(null)
        private set

    var detail by mutableStateOf<SupportTicketDetail?>(null)
        private set

    var detailLoading by mutableStateOf(false)
        private set

    var detailFailed by mutableStateOf(false)
        private set

    var replyText by mutableStateOf("")
    var replyBusy by mutableStateOf(false)
        private set

    /** A resource id for the same reason as [createError]. */
    var replyError by mutableStateOf<Int?>(null)
        private set

    // --- Derived ---
    val openCount: Int get() = tickets?.count { !isDone(it.status) } ?: 0

    /**
     * This is empty while tickets is still null, the same as a loaded empty list.
     */
    val visibleTickets: List<SupportTicket>
        get() = tickets.orEmpty().filter { t ->
            when (filter) {
                TicketFilter.ALL -> true
                TicketFilter.OPEN -> !isDone(t.status)
                TicketFilter.CLOSED -> isDone(t.status)
            }
        }

    /** Worth polling: an expanded conversation that is not closed. */
    val pollable: Boolean get() = expandedId != null && detail?.ticket?.status != "closed"

    /** Loads the list on first open only; [showTickets] is the route for a fresh read. */
    fun start() {
        // A first load that failed leaves ticketsError set, so calling this again does not retry.
        // Only showTickets or a later refresh does.
        if (tickets == null && ticketsError == null) refreshTickets()
    }

    // --- Tabs ---

    fun showChat() {
        tab = SupportTab.CHAT
        // Collapsing on leaving the tab drops the expanded ticket, which makes pollable false.
        collapse()
    }

    fun showTickets() {
        tab = SupportTab.TICKETS
        // Unlike start, this always refetches, so switching tabs picks up tickets created by
        // escalation or elsewhere.
        refreshTickets()
    }

    // --- Chat actions ---

    fun send(text: String) {
        val trimmed = text.trim()
        // A blank or whitespace-only message is dropped without clearing the composer. A send made
        // while another is in flight is also ignored.
        if (trimmed.isEmpty() || sending) return
        composer = ""
        chatFailed = false
        // The escalation flag is per-call, never latched onto the transcript.
        escalationFailed = false
        turns.add(ChatTurn(ROLE_USER, trimmed))
        sending = true
        scope.launch {
            // The recent transcript, not just the last turn, capped at the last 20 turns.
            val messages = turns.takeLast(MAX_TURNS).map { SupportChatMessage(it.role, it.content) }
            when (val outcome = io { repo.chat(messages) }) {
                is PortalRepository.LoadResult.Success -> {
                    turns.add(ChatTurn(ROLE_ASSISTANT, outcome.data.reply))
                    escalationFailed = outcome.data.escalationFailed
                    // Escalation creates a ticket; surface it so the user can find it on
                    // the other tab.
                    if (outcome.data.escalated) {
                        handedOver = true
                        refreshTickets()
                    }
                }
                PortalRepository.LoadResult.GuestMode -> guest = true
                is PortalRepository.LoadResult.Failure -> chatFailed = true
            }
            sending = false
        }
    }

    // --- Ticket actions ---

    /** Best-effort: a failed refresh must not blank what is already on screen. */
    fun refreshTickets() {
        // A list requested before the handover cannot hold its ticket yet, so it must not end it.
        val sinceHandover = handedOver
        scope.launch {
            when (val outcome = io { repo.tickets() }) {
                is PortalRepository.LoadResult.Success -> {
                    tickets = outcome.data
                    ticketsError = null
                    if (sinceHandover) reconcileChat()
                }
                PortalRepository.LoadResult.GuestMode -> guest = true
                // Keep prior data on screen.
                is PortalRepository.LoadResult.Failure -> ticketsError = outcome.kind
            }
        }
    }

    fun filterBy(value: TicketFilter) {
        filter = value
        // A conversation must not stay expanded where the filter may have removed its row.
        collapse()
    }

    fun toggleComposer() {
        composing = !composing
        createError = null
        created = false
    }

    fun createTicket() {
        if (creating) return
        val trimmedSubject = subject.trim()
        // The check runs on the trimmed subject, so "  ab  " is rejected at length 2.
        if (trimmedSubject.length < MIN_SUBJECT) {
            createError = R.string.support_ticket_subject_short
            return
        }
        creating = true
        createError = null
        scope.launch {
            // A blank details field is sent as null rather than as an empty string.
            when (val outcome = io { repo.createTicket(trimmedSubject, details.trim().ifEmpty { null }) }) {
                is PortalRepository.LoadResult.Success -> {
                    subject = ""
                    details = ""
                    composing = false
                    created = true
                    refreshTickets()
                }
                PortalRepository.LoadResult.GuestMode -> guest = true
                is PortalRepository.LoadResult.Failure -> createError = R.string.support_ticket_create_failed
            }
            creating = false
        }
    }

    /** Expand a ticket into its conversation, or collapse it if it is already open. */
    fun toggleTicket(id: String) {
        // Opening a different ticket must not carry the old one's reply draft across.
        replyText = ""
        replyError = null
        // Expanding or collapsing a ticket dismisses the ticket-created confirmation.
        created = false
        if (expandedId == id) {
            collapse()
        } else {
            expandedId = id
            openDetail(id)
        }
    }

    fun retryDetail() {
        val id = expandedId ?: return
        openDetail(id)
    }

    private fun openDetail(id: String) {
        // Clearing first makes the view show loading for this ticket instead of the previously
        // expanded one.
        detail = null
        detailFailed = false
        detailLoading = true
        scope.launch {
            when (val outcome = io { repo.ticket(id) }) {
                is PortalRepository.LoadResult.Success -> {
                    // Only if this is still the ticket being shown — a slow fetch must
                    // not paint itself over a conversation the user has since opened.
                    if (expandedId == id) detail = outcome.data
                }
                PortalRepository.LoadResult.GuestMode -> guest = true
                is PortalRepository.LoadResult.Failure -> if (expandedId == id) detailFailed = true
            }
            if (expandedId == id) detailLoading = false
        }
    }

    fun collapse() {
        expandedId = null
        detail = null
        detailLoading = false
        detailFailed = false
        replyText = ""
        replyError = null
    }

    /** Quiet poll of the open conversation.
     *
     *  - **It never sets [detailLoading]**, so a tick does not swap the thread for a
     *    spinner.
     *  - **It skips while anything else is in flight**, rather than coordinating with it.
     *  - **It only publishes when something actually changed**, judged by the event count
     *    and the ticket status; it then also refreshes the list. */
    suspend fun refreshDetail() {
        val id = expandedId ?: return
        // Skipping here means a tick never races a first load, a reply or a close. All three are
        // covered because close uses the same replyBusy flag.
        if (detailLoading || replyBusy) return
        // Nothing to compare against until the first load lands. This also keeps a poll from
        // filling in a detail that failed to load.
        val current = detail ?: return
        val outcome = io { repo.ticket(id) }
        if (outcome !is PortalRepository.LoadResult.Success) return
        // The user may have collapsed or switched tickets during the fetch, and this result must
        // not replace that other view.
        if (expandedId != id) return
        val fresh = outcome.data
        // Counting events and comparing status is the change test, so an edit that keeps the event
        // count and the status is not published until something else changes.
        if (fresh.events.size == current.events.size && fresh.ticket.status == current.ticket.status) return
        detail = fresh
        refreshTickets()
    }

    fun sendReply() {
        val id = expandedId ?: return
        val text = replyText.trim()
        if (text.isEmpty() || replyBusy) return
        replyBusy = true
        replyError = null
        scope.launch {
            when (val outcome = io { repo.reply(id, text) }) {
                is PortalRepository.LoadResult.Success -> {
                    // The draft is cleared only on success, so a failed reply keeps the typed text
                    // for another try.
                    replyText = ""
                    reloadDetail(id)
                    refreshTickets()
                }
                PortalRepository.LoadResult.GuestMode -> guest = true
                is PortalRepository.LoadResult.Failure -> replyError = R.string.support_reply_failed
            }
            replyBusy = false
        }
    }

    fun closeTicket() {
        val id = expandedId ?: return
        // Close shares replyBusy with reply, so the two never overlap on one ticket and the poll
        // holds off for both.
        if (replyBusy) return
        replyBusy = true
        replyError = null
        scope.launch {
            when (val outcome = io { repo.close(id) }) {
                is PortalRepository.LoadResult.Success -> {
                    reloadDetail(id)
                    refreshTickets()
                }
                PortalRepository.LoadResult.GuestMode -> guest = true
                is PortalRepository.LoadResult.Failure -> replyError = R.string.support_close_failed
            }
            replyBusy = false
        }
    }

    private suspend fun reloadDetail(id: String) {
        when (val outcome = io { repo.ticket(id) }) {
            is PortalRepository.LoadResult.Success -> if (expandedId == id) detail = outcome.data
            else -> Unit // The mutation already succeeded; a stale thread beats an error on a successful action.
        }
    }

    /** Drop the handover state once its ticket has left the open set, resetting the chat. */
    private fun reconcileChat() {
        // While a chat call is in flight, wiping the transcript would drop the user's pending turn
        // and leave the reply to land alone in an empty chat.
        if (!handedOver || sending) return
        // Only chat-sourced tickets in open or in_progress keep the handover. Any other status, or
        // no such ticket at all, resets the chat.
        val stillOpen = tickets.orEmpty().any {
            it.source == "portal_chat" && (it.status == "open" || it.status == "in_progress")
        }
        if (!stillOpen) {
            handedOver = false
            escalationFailed = false
            turns.clear()
            composer = ""
            chatFailed = false
        }
    }

    /**
     * The repository calls block, so they run on the IO dispatcher. Their results are written back
     * to state on the scope's own context.
     */
    private suspend fun <T> io(block: () -> T): T = withContext(Dispatchers.IO) { block() }
}
