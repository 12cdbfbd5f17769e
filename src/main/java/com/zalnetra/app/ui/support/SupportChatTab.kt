/*
 * Renders the support chat as a scrolling list above a message composer, all read from and written
 * to one SupportState. The list shows a fixed disclosure and intro, then the transcript, then
 * optional pending, error and handover rows. When there are no turns yet, it also shows topic
 * quick-starters and a footer that focuses the composer. Every user action is forwarded to
 * state.send, state.showTickets or state.showChat, and typed text goes into state.composer. One
 * FocusRequester is created here and shared by the footer and the composer.
 */
package com.zalnetra.app.ui.support

import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.zalnetra.app.R
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.PrimaryButton
import com.zalnetra.app.ui.common.ZalnetraCard
import com.zalnetra.app.ui.common.TypingIndicator
import com.zalnetra.app.ui.semantics

/**
 * Upper bound on composer length, enforced in ChatComposer by rejecting any edit whose result is
 * longer, so pasting text that would reach 2,001 characters leaves the previous text unchanged
 * instead of truncating it.
 */
private const val MAX_MESSAGE = 2_000

/** Pre-chat topic quick-starters. */
private val TOPICS = listOf(
    Topic(R.string.support_topic_credit, R.string.support_topic_credit_send),
    Topic(R.string.support_topic_add_credit, R.string.support_topic_add_credit_send),
    Topic(R.string.support_topic_not_connecting, R.string.support_topic_not_connecting_send),
    Topic(R.string.support_topic_dropping, R.string.support_topic_dropping_send),
    Topic(R.string.support_topic_quality, R.string.support_topic_quality_send),
)

/** AI-chat sub-view: pre-chat topics, transcript + composer. */
@Composable
fun SupportChatTab(state: SupportState, modifier: Modifier = Modifier) {
    val listState = rememberLazyListState()
    val composerFocus = remember { FocusRequester() }

    // Re-runs whenever the turn count, the sending flag or the handover flag changes, since each
    // of these adds or removes rows at the bottom, and scrolls to the last item so the newest row
    // stays in view.
    LaunchedEffect(state.turns.size, state.sending, state.handedOver) {
        // The item count comes from the list's layout info, so an empty or not-yet-laid-out list
        // gives -1 and the guard skips scrolling.
        val last = listState.layoutInfo.totalItemsCount - 1
        if (last >= 0) listState.animateScrollToItem(last)
    }

    Column(modifier = modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            state = listState,
            contentPadding = PaddingValues(Spacing.md),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm + Spacing.xs),
        ) {
            // Transparency disclosure. Permanent.
            item {
                // Kept as the first item in every state, so it stays above the intro and the
                // transcript.
                Text(
                    stringResource(R.string.support_transparency),
                    color = MaterialTheme.semantics.dim,
                    fontSize = 11.sp,
                    modifier = Modifier.fillMaxWidth().padding(bottom = Spacing.xs),
                    textAlign = TextAlign.Center,
                )
            }

            item {
                // A static greeting shown as a non-user bubble; it is not part of state.turns, so
                // it does not affect the empty-state checks below.
                MessageBubble(stringResource(R.string.support_intro), mine = false)
            }

            // Transcript.
            items(state.turns.size) { i -> val turn = state.turns[i]
                // Only turns whose role equals ROLE_USER are marked as the user's own; any other
                // role is shown as the assistant's side.
                MessageBubble(turn.content, mine = turn.role == ROLE_USER)
            }

            // Placed after the transcript so the indicator sits where the next reply will appear.
            if (state.sending) item { ReplyPending(); }
            // The chat error uses the semantic red, while the escalation error below uses the
            // theme's error colour.
            if (state.chatFailed) item { Text(stringResource(R.string.support_chat_error), color = MaterialTheme.semantics.red, fontSize = 12.sp, textAlign = TextAlign.Center) }

            if (state.escalationFailed) {
                item {
                    Text(
                        stringResource(R.string.support_escalation_failed),
                        color = MaterialTheme.colorScheme.error,
                        fontSize = 12.sp,
                    )
                }
            }

            // Handed-over: banner into Tickets.
            if (state.handedOver) item {
                // Goes to the same destination as the footer's check-status button, which is
                // hidden once handed over.
                HandoverBanner(onGoToTickets = { state.showTickets() })
            }

            // Pre-chat topic quick-starters (empty state).
            if (state.turns.isEmpty()) item {
                Text(
                    stringResource(R.string.support_pick_topic),
                    fontWeight = FontWeight.Bold,
                    fontSize = 15.sp,
                )
            }
            // The label and the sent text are separate resources, so a short button caption can
            // send a fuller message. sendText is resolved here because stringResource is
            // composable and cannot be called inside the click lambda. Rows are disabled while a
            // reply is pending, so only one topic can be sent at a time.
            if (state.turns.isEmpty()) items(TOPICS.size) { i -> val topic = TOPICS[i]
                    val sendText = stringResource(topic.send)
                    TopicRow(stringResource(topic.label), enabled = !state.sending) {
                        state.send(sendText)
                    }
                }

            // Can't-find-my-problem → AI-chat footer.
            if (state.turns.isEmpty()) item {
                // clickable comes before padding, so the whole padded area responds to taps. The
                // click switches to chat and then focuses the composer through the FocusRequester
                // attached in ChatComposer.
                Text(
                    stringResource(R.string.support_cant_find),
                    color = MaterialTheme.semantics.dim,
                    fontSize = 13.sp,
                    modifier = Modifier.fillMaxWidth().clickable { state.showChat(); composerFocus.requestFocus() }.padding(vertical = Spacing.sm),
                    textAlign = TextAlign.Center,
                )
            }

            // When handed over, the banner-to-Tickets is the only CTA (no chat footer).
            if (!state.handedOver) item {
                    // Both buttons are disabled while sending. The live-agent text is resolved
                    // outside onClick for the same composable-call reason as the topic rows.
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(top = Spacing.sm),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Asking for a person in the chat is what escalates it into a ticket.
                        val liveAgent = stringResource(R.string.support_live_agent)
                        TextButton(
                            onClick = { state.send(liveAgent) },
                            enabled = !state.sending,
                            content = { Text(liveAgent) },
                        )
                        // Needs a ticket number — send the user to the tracker.
                        TextButton(
                            onClick = { state.showTickets() },
                            enabled = !state.sending,
                            content = { Text(stringResource(R.string.support_check_status)) },
                        )
                    }
                }
        }

        // Kept outside the LazyColumn so it stays pinned below the list while the list takes the
        // remaining height through weight(1f).
        ChatComposer(state = state, focus = composerFocus)
    }
}

/** Typing indicator shown while a reply is pending. */
@Composable
private fun ReplyPending() {
    // Uses the shared TypingIndicator with a localized caption.
    TypingIndicator(stringResource(R.string.support_thinking))
}

/** Banner-into-Tickets shown after a handed-over outcome. */
@Composable
private fun HandoverBanner(onGoToTickets: () -> Unit) {
    // Title, body and call to action are stacked top-to-bottom, with the button compact so it fits
    // inside the card.
    ZalnetraCard {
        Column(
            modifier = Modifier.padding(Spacing.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                stringResource(R.string.support_handover_title),
                style = MaterialTheme.typography.titleSmall,
            )
            Spacer(Modifier.height(Spacing.xs))
            Text(
                stringResource(R.string.support_handover_body),
                color = MaterialTheme.semantics.dim,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(Spacing.sm))
            PrimaryButton(
                text = stringResource(R.string.support_handover_cta),
                onClick = onGoToTickets,
                compact = true,
            )
        }
    }
}

/** A pre-chat topic quick-starter row: full-width card holding a text button. */
@Composable
private fun TopicRow(label: String, enabled: Boolean, onClick: () -> Unit) {
    // The button fills the card's width so the whole row is a tap target. The caller supplies
    // enabled so the row can be disabled while a send is in progress.
    ZalnetraCard(modifier = Modifier.fillMaxWidth()) {
        TextButton(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            content = { Text(label) },
        )
    }
}

/**
 * Single-line input bound to state.composer, with a send button next to it. Both the keyboard's
 * Send action and the button pass the current composer text to state.send. The field is disabled
 * while sending, and the button is enabled only when not sending and the text is not blank.
 */
@Composable
private fun ChatComposer(state: SupportState, focus: FocusRequester) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.md, vertical = Spacing.sm),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        OutlinedTextField(
            value = state.composer,
            onValueChange = { if (it.length <= MAX_MESSAGE) state.composer = it },
            modifier = Modifier.weight(1f).focusRequester(focus),
            enabled = !state.sending,
            placeholder = { Text(stringResource(R.string.support_type_message)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
            keyboardActions = KeyboardActions(onSend = { state.send(state.composer) }),
        )
        // A fixed gap between the field, which takes all remaining width through weight(1f), and
        // the button.
        Spacer(Modifier.width(Spacing.sm))
        TextButton(
            onClick = { state.send(state.composer) },
            enabled = !state.sending && state.composer.isNotBlank(),
            content = { Text(stringResource(R.string.common_send)) },
        )
    }
}
