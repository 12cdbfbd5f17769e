package com.zalnetra.app.ui.support

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.delay

import com.zalnetra.app.R
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics
import com.zalnetra.app.ui.common.BannerTone
import com.zalnetra.app.ui.common.Eyebrow
import com.zalnetra.app.ui.common.InlineBanner
import com.zalnetra.app.ui.common.PrimaryButton
import com.zalnetra.app.ui.common.Skeleton
import com.zalnetra.app.ui.common.PortalErrorNotice
import com.zalnetra.app.ui.common.formatCallTimestamp
import com.zalnetra.app.ui.common.formatPaymentDate
import com.zalnetra.app.ui.common.ZalnetraCard
import com.zalnetra.app.ui.common.RowDivider
import com.zalnetra.platformapi.SupportTicket
import com.zalnetra.platformapi.SupportTicketEvent

/**
 * Shared cap for the ticket details and the reply draft. Edits that would exceed it are rejected
 * whole, so an over-long paste leaves the field unchanged rather than truncated.
 */
private const val MAX_BODY = 5000
private const val MAX_SUBJECT = 200

// Poll cadence for an open, expanded ticket.
private const val TICKET_POLL_MS = 15_000L

/**
 * The support ticket surface: the ticket list (with its filter + composer); a ticket row expands
 * inline to show its message thread.
 */
@Composable
fun SupportTicketsTab(
    state: SupportState,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxSize()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = Spacing.md, top = Spacing.sm, end = Spacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Eyebrow(
                stringResource(R.string.support_tickets_title),
                modifier = Modifier.weight(1f),
            )
            // The same button opens and cancels the composer; its label follows state.composing.
            TextButton(onClick = state::toggleComposer) {
                Text(
                    stringResource(
                        if (state.composing) R.string.support_cancel
                        else R.string.support_new_ticket,
                    ),
                )
            }
        }
        // Render once the load settles ([tickets] filled or failed); show the skeleton only while
        // loading with nothing cached to fall back on.
        val list = state.tickets
        when {
            // The skeleton shows only while there is neither a list nor an error.
            list == null && state.ticketsError == null -> TicketsSkeleton(
                Modifier.weight(1f),
            )
            // Reached only with no list and a non-null ticketsError, since the branch above took
            // the null-error case.
            list == null -> PortalErrorNotice(
                kind = state.ticketsError!!,
                onRetry = state::refreshTickets,
                modifier = Modifier.weight(1f),
            )
            else -> TicketList(state, list, Modifier.weight(1f))
        }
    }
}

// The scrolling ticket list; the refresh-error and created banners, the new-ticket form and the
// filter row lead it as items.
@Composable
private fun TicketList(
    state: SupportState,
    list: List<SupportTicket>,
    modifier: Modifier = Modifier,
) {
    LazyColumn(
        modifier = modifier.fillMaxWidth(),
        contentPadding = PaddingValues(
            start = Spacing.md,
            top = Spacing.sm,
            end = Spacing.md,
            bottom = Spacing.md,
        ),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        // A refresh failure with a list already in hand shows a banner above that list instead of
        // replacing it.
        if (state.ticketsError != null) {
            item {
                InlineBanner(
                    text = stringResource(R.string.support_tickets_refresh_failed),
                    tone = BannerTone.NEGATIVE,
                )
            }
        }
        if (state.created) {
            item {
                InlineBanner(
                    text = stringResource(R.string.support_ticket_created),
                    tone = BannerTone.POSITIVE,
                )
            }
        }
        if (state.composing) {
            item {
                NewTicketForm(state)
            }
        }
        if (list.isEmpty()) {
            // An empty list is normal, not an error — unless the composer is open, in which case
            // the form is the flow and a stacked empty-state would read as noise.
            if (!state.composing) {
                // The empty-state text is hidden while the composer is open.
                item {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = Spacing.xl),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(
                            stringResource(R.string.support_tickets_empty),
                            color = MaterialTheme.semantics.dim,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
        } else {
            // The filter row appears only when at least one ticket exists.
            item {
                FilterRow(state)
            }
            val visible = state.visibleTickets
            // The filter matched nothing; the filter row above stays so another filter can be
            // picked.
            if (visible.isEmpty()) {
                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = Spacing.md),
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        Text(
                            stringResource(R.string.support_tickets_empty_filtered),
                            color = MaterialTheme.semantics.dim,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
            items(visible.size) { index ->
                TicketCard(state, visible[index])
            }
        }
    }
}

// Labelled toggle chips filtering the list.
@Composable
private fun FilterRow(state: SupportState) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
        verticalAlignment = Alignment.Top,
    ) {
        SupportPill(
            label = stringResource(R.string.support_filter_all),
            selected = state.filter == TicketFilter.ALL,
            onClick = { state.filterBy(TicketFilter.ALL) },
            modifier = Modifier.weight(1f),
        )
        SupportPill(
            label = stringResource(R.string.support_filter_open),
            selected = state.filter == TicketFilter.OPEN,
            onClick = { state.filterBy(TicketFilter.OPEN) },
            modifier = Modifier.weight(1f),
        )
        SupportPill(
            label = stringResource(R.string.support_filter_closed),
            selected = state.filter == TicketFilter.CLOSED,
            onClick = { state.filterBy(TicketFilter.CLOSED) },
            modifier = Modifier.weight(1f),
        )
    }
}

// The new-ticket composer: subject + details + submit.
@Composable
private fun NewTicketForm(state: SupportState) {
    ZalnetraCard {
        Column(
            modifier = Modifier.padding(Spacing.md),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
                OutlinedTextField(
                    value = state.subject,
                    onValueChange = { if (it.length <= MAX_SUBJECT) state.subject = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.creating,
                    placeholder = { Text(stringResource(R.string.support_ticket_subject)) },
                    singleLine = true,
                )
                OutlinedTextField(
                    value = state.details,
                    onValueChange = { if (it.length <= MAX_BODY) state.details = it },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.creating,
                    placeholder = { Text(stringResource(R.string.support_ticket_details)) },
                    minLines = 3,
                )
            // createError holds a string resource id, resolved here.
            state.createError?.let {
                InlineBanner(stringResource(it), tone = BannerTone.NEGATIVE)
            }
            PrimaryButton(
                text = stringResource(R.string.support_ticket_send),
                onClick = state::createTicket,
                modifier = Modifier.fillMaxWidth(),
                loading = state.creating,
            )
        }
    }
}

// A ticket row: subject + last-updated, status pill and a toggle button that expands the row
// inline to show the ticket's thread via [TicketThread]. One row open at a time; the open state
// lives in [SupportState], keyed by ticket id.
@Composable
private fun TicketCard(
    state: SupportState,
    ticket: SupportTicket,
) {
    // expandedId holds one id, so opening a row collapses any other.
    val expanded = state.expandedId == ticket.id
    val toggleDescription = stringResource(
        if (expanded) R.string.support_collapse else R.string.support_expand,
    )
    ZalnetraCard {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                // Announce the row as its expand/collapse action.
                .semantics(mergeDescendants = false) { contentDescription = toggleDescription }
                .padding(start = Spacing.md, end = Spacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = Spacing.sm + Spacing.xs),
            ) {
                Text(
                    ticket.subject,
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 2,
                )
                // An empty updatedAt falls back to createdAt, so a ticket never updated shows its
                // creation date.
                Text(
                    formatPaymentDate(ticket.updatedAt.ifEmpty { ticket.createdAt }),
                    color = MaterialTheme.semantics.dim,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Spacer(modifier = Modifier.width(Spacing.sm))
            StatusPill(ticket.status)
            TextButton(onClick = { state.toggleTicket(ticket.id) }) {
                Text(text = if (expanded) "▲" else "▼")
            }
        }
        if (expanded) {
            RowDivider()
            TicketThread(state, ticket)
        }
    }
}

/**
 * An expanded ticket's message history: an opening bubble from the description, then the thread's
 * events as conversation (user + support split to opposite sides, support-side replies labelled).
 * Status-changed events are inline notes, not bubbles. A closed ticket ends with a note; any other
 * ticket ends with the reply row.
 */
@Composable
private fun TicketThread(
    state: SupportState,
    ticket: SupportTicket,
) {
    val detail = state.detail
    val lifecycleOwner = LocalLifecycleOwner.current
    val status = detail?.ticket?.status

    // Live updates: while this ticket is expanded and the screen is resumed, poll for new
    // messages. Restarts when the ticket or its status changes.
    if (state.pollable) {
        // status comes from the loaded detail and is null until it arrives, so the first load (and
        // any status change) restarts this effect and its 15-second wait.
        LaunchedEffect(ticket.id, status, lifecycleOwner) {
            // Leaving RESUMED cancels the loop, and returning starts it again from the top, so the
            // first refresh after a resume is a full TICKET_POLL_MS later.
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                while (true) {
                    // The wait comes before the refresh, so starting the effect never triggers an
                    // immediate reload; the first poll lands 15 seconds after expand or resume.
                    delay(TICKET_POLL_MS)
                    // A poll tick is skipped, not ended, while a reply is being sent or the draft
                    // holds any text. The loop keeps waiting, so polling picks up on the next tick
                    // once the draft is cleared or sent.
                    if (state.replyBusy || state.replyText.isNotEmpty()) continue
                    state.refreshDetail()
                }
            }
        }
    }

    Column(
        modifier = Modifier.padding(Spacing.md),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        when {
            // The skeleton covers only a load with no thread yet; a reload with a thread in hand
            // keeps showing it.
            state.detailLoading && detail == null -> ThreadSkeleton()
            // No thread to show, or the load failed.
            detail == null || state.detailFailed -> Column {
                Text(
                    stringResource(R.string.support_thread_failed),
                    style = MaterialTheme.typography.bodyMedium,
                )
                TextButton(onClick = state::retryDetail) { Text(stringResource(R.string.action_retry)) }
            }
            else -> {
                // The opening description is the user's own first message.
                val description = detail.description?.takeIf { it.isNotBlank() }
                if (description != null) MessageBubble(text = description, mine = true)
                detail.events.forEach { ev -> ThreadEvent(ev) }
                // Nothing to show: no description and no events.
                if (description == null && detail.events.isEmpty()) {
                    ThreadNote(stringResource(R.string.support_thread_empty))
                }
                Spacer(modifier = Modifier.height(Spacing.xs))
                // Status is compared as a raw string; any value other than "closed", including one
                // not listed here, gets the reply row.
                if (detail.ticket.status == "closed") {
                    Text(
                        stringResource(R.string.support_ticket_closed_note),
                        color = MaterialTheme.semantics.dim,
                        style = MaterialTheme.typography.bodySmall,
                    )
                } else {
                    ReplyRow(state, detail.ticket.status)
                }
            }
        }
    }
}

// Renders one thread event in the chat layout: messages become bubbles (user vs support aligned to
// opposite sides, support-side labelled), status changes become inline notes.
@Composable
private fun ThreadEvent(ev: SupportTicketEvent) {
    val body = ev.body
    // A null or blank body is shown as a status-change note even when the event kind is a message.
    if (ev.kind == "status_change" || body.isNullOrBlank()) {
        // Status change or empty body: a subtle inline note, not a message bubble.
        ThreadNote(
            stringResource(R.string.support_status_changed) +
                " · " + formatCallTimestamp(ev.createdAt),
        )
    } else {
        when (eventSide(ev)) {
            EventSide.YOU -> MessageBubble(text = body, mine = true)
            EventSide.SUPPORT -> MessageBubble(
                text = body,
                mine = false,
                label = stringResource(R.string.support_author_support),
            )
            EventSide.ASSISTANT -> MessageBubble(
                text = body,
                mine = false,
                label = stringResource(R.string.support_assistant),
            )
        }
    }
}

// The reply composer + "close this ticket" action, shown on any ticket that is not closed; on a
// resolved ticket the hint says that a reply reopens it.
@Composable
private fun ReplyRow(
    state: SupportState,
    status: String,
) {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = state.replyText,
                onValueChange = { if (it.length <= MAX_BODY) state.replyText = it },
                modifier = Modifier.weight(1f),
                enabled = !state.replyBusy,
                placeholder = {
                    Text(
                        stringResource(
                            if (status == "resolved") R.string.support_reply_hint_reopen
                            else R.string.support_reply_hint,
                        ),
                    )
                },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                keyboardActions = KeyboardActions(onSend = { state.sendReply() }),
            )
            Spacer(modifier = Modifier.width(Spacing.sm))
            TextButton(
                onClick = state::sendReply,
                enabled = !state.replyBusy && state.replyText.isNotBlank(),
            ) { Text(stringResource(R.string.common_send)) }
        }
        // replyError holds a string resource id, like createError.
        state.replyError?.let {
            InlineBanner(stringResource(it), tone = BannerTone.NEGATIVE)
        }
        // Closing is blocked while a reply is in flight.
        TextButton(
            onClick = state::closeTicket,
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.replyBusy,
        ) { Text(stringResource(R.string.support_close_ticket)) }
    }
}

// A placeholder mirroring a ticket list — three card-shaped bars — shown while the first ticket
// load is in flight.
@Composable
private fun TicketsSkeleton(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(Spacing.md),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        // Three bars of 56 dp stand in for ticket cards.
        repeat(3) {
            ZalnetraCard { Skeleton(height = 56.dp) }
        }
    }
}

// A placeholder mirroring an expanded ticket thread — alternating message-height bars — shown
// while the thread loads.
@Composable
private fun ThreadSkeleton() {
    Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        Skeleton(width = 200.dp, height = 36.dp)
        // The middle bar is right-aligned to mimic a reply from the opposite side.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
        ) { Skeleton(width = 160.dp, height = 36.dp) }
        Skeleton(width = 220.dp, height = 36.dp)
    }
}
