/*
 * Renders a single chat conversation in Compose. The screen turns the given number into a thread
 * key, loads the messages and the peer's display name on the IO dispatcher, and reloads the
 * message list each time the chat database's version value changes. A Column stacks the header, an
 * optional identity-change banner, the message list, an optional safety-number sheet and the
 * composer. The list follows new messages only when the reader is already near the bottom.
 * Sending, read reports, identity checks and safety digits all go through the application's call
 * graph. The helpers at the end format numbers, day separators and times with the device's default
 * locale and calendar.
 */
package com.zalnetra.app.ui.chats

import android.content.Context
import android.telephony.TelephonyManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnetra.app.R
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.chat.ChatDb
import com.zalnetra.app.contacts.deviceRegion
import com.zalnetra.app.ui.Gradients
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.ZalnetraSemantics
import com.zalnetra.app.ui.semantics
import com.zalnetra.callkernel.PhoneNumberFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Tint that only Ticks uses, and only for the READ status; the other statuses get white, dimmed
 * white or a separate failure tint.
 */
private val READ_TICK_BLUE = Color(0xFF8ED8FF)

/**
 * One-to-one chat thread: gradient header with voice and video call actions,
 * the message list with day separators and delivery ticks, and a composer.
 */
@Composable
fun ChatThreadScreen(
    number: String,
    onBack: () -> Unit,
    onCall: (String) -> Unit,
    onVideoCall: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The context is used twice: it is cast to the application below, and threadPeer uses it to
    // read the device region through TelephonyManager.
    val ctx = LocalContext.current
    // The cast assumes the application class is ZalnetraApplication; any other application throws
    // ClassCastException here.
    val app = ctx.applicationContext as ZalnetraApplication
    // Every database read on this screen (messages, display name and the version counter) comes
    // from this one instance.
    val chatDb = app.callGraph.chatDb
    // Picked from the phonebook or typed, the number becomes the thread's key.
    val peer = remember(number) { threadPeer(ctx, number) }
    val semantics: ZalnetraSemantics = MaterialTheme.semantics

    // Make sure the call graph is connected while the thread is open.
    LaunchedEffect(Unit) { app.callGraph.ensureConnected() }

    // collectAsState is called without an initial value, so version is a StateFlow. Any change to
    // it re-keys the message query below.
    val version by chatDb.version.collectAsState()
    // The producer restarts whenever peer or version changes. The earlier list stays on screen
    // until the new query on Dispatchers.IO returns. On the very first load the list starts empty,
    // so the "No messages yet" row shows until the query finishes.
    val messages by produceState(emptyList<ChatDb.Message>(), peer, version) {
        value = withContext(Dispatchers.IO) { chatDb.messagesWith(peer) }
    }

    // Report the thread as read when it opens and whenever the message count changes.
    LaunchedEffect(peer, messages.size) { app.callGraph.reportChatRead(peer) }
    // The name stays null while loading, and also when displayName returns null. Every place that
    // shows the peer falls back to prettyNumber(peer) in that case.
    val name by produceState<String?>(null, peer) {
        value = withContext(Dispatchers.IO) { chatDb.displayName(peer) }
    }
    // Composer text. It is cleared only after a non-blank send, and it is not keyed on peer.
    var draft by remember { mutableStateOf("") }

    // Whether the peer's identity key changed; checked when the thread opens.
    var showSafety by remember { mutableStateOf(false) }
    // Keyed on peer, so opening a different thread hides the banner again until the check below
    // finishes.
    var pinWarning by remember(peer) { mutableStateOf(false) }
    // Runs the identity check once per peer on the IO dispatcher. Acknowledging in the banner
    // clears the flag locally and also tells chatCrypto.
    LaunchedEffect(peer) {
        pinWarning = withContext(Dispatchers.IO) { app.callGraph.identityChanged(peer) }
    }

    // This state is shared by the LazyColumn and by the atBottom and auto-scroll logic below.
    val listState = rememberLazyListState()
    // Only auto-follow the tail when the reader is already near the bottom — never
    // yank someone scrolled up reading history when a new message lands.
    val atBottom by remember {
        // Re-evaluated only when layoutInfo changes, so reading atBottom does not recompose the
        // screen on every scroll frame unless the result flips.
        derivedStateOf {
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // Worked example: a name row plus 10 messages gives 11 items and a threshold of 9, so
            // a last visible index of 9 or 10 counts as at bottom. With no messages there are 2
            // items and a threshold of 0, so the check always passes.
            last >= listState.layoutInfo.totalItemsCount - 2
        }
    }
    // Stick to the newest message as the thread opens and a message is appended.
    LaunchedEffect(messages.size) {
        // Both conditions are checked at the moment the count changes. An empty list is never
        // scrolled. The name row comes first, so the newest message is item messages.size.
        if (messages.isNotEmpty() && atBottom) listState.animateScrollToItem(messages.size)
    }

    // The list takes weight 1f, so it gets whatever height the header, the banner and the composer
    // leave over.
    Column(
        modifier = modifier.fillMaxSize().background(semantics.bg),
    ) {
        ThreadHeader(
            title = name ?: prettyNumber(peer),
            subtitle = name?.let { prettyNumber(peer) },
            onBack = onBack,
            onVoiceCall = { onCall(peer) },
            onVideoCall = { onVideoCall(peer) },
            onInfo = { showSafety = true },
        )

        // The banner sits between the header and the list, so while it shows it takes height from
        // the list.
        if (pinWarning) {
            IdentityChangedBanner(
                who = name ?: prettyNumber(peer),
                onAcknowledge = {
                    pinWarning = false
                    app.callGraph.chatCrypto.acknowledgeIdentityChange(peer)
                },
            )
        }

        // Each message is exactly one lazy item because its day chip is drawn inside that item.
        // The item count is therefore 1 + messages.size, plus 1 more when the list is empty.
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            state = listState,
            contentPadding = PaddingValues(horizontal = Spacing.md, vertical = Spacing.md),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            // Item 0 is always this name row. It shifts every message index by one, which is why
            // the scroll target is messages.size and not messages.size - 1.
            item {
                Text(
                    text = name ?: prettyNumber(peer),
                    color = semantics.dim,
                    style = MaterialTheme.typography.labelSmall,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // The placeholder row exists only while the list is empty. It covers both the first
            // load and a thread with no history.
            if (messages.isEmpty()) {
                item {
                    Text(
                        text = "No messages yet",
                        color = semantics.dim,
                        style = MaterialTheme.typography.bodySmall,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
            // Keys must be unique within the list, because Compose rejects duplicate keys. Two
            // messages with the same messageId would break the list.
            itemsIndexed(messages, key = { _, m -> m.messageId }) { i, message ->
                // A day separator before the first message of each day.
                if (i == 0 || !sameDay(messages[i - 1].tsMs, message.tsMs)) DayChip(message.tsMs)
                // Bubble handles outgoing, incoming, undecryptable and failed messages itself, so
                // this item only decides whether a day chip comes first.
                Bubble(message)
            }
        }

        // ModalBottomSheet shows as an overlay, so its position inside the Column does not affect
        // the layout. Dismissing it only resets showSafety.
        if (showSafety) {
            SafetyNumberSheet(
                who = name ?: prettyNumber(peer),
                peer = peer,
                onDismiss = { showSafety = false },
            )
        }

        // The composer sits last in the Column and applies imePadding, so it rides above the
        // keyboard while the list shrinks.
        Composer(
            draft = draft,
            onDraftChange = { draft = it },
            onSend = {
                val body = draft.trim()
                if (body.isNotEmpty()) {
                    // The draft is cleared right after sendChat returns, whatever the outcome. The
                    // new message appears only once chatDb's version changes and the list reloads.
                    app.callGraph.sendChat(peer, body)
                    draft = ""
                }
            },
        )
    }
}

/**
 * The safety number for this conversation, shown in a bottom sheet so both
 * parties can compare it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SafetyNumberSheet(who: String, peer: String, onDismiss: () -> Unit) {
    // This sheet reads the call graph for itself instead of taking it as a parameter, so it makes
    // the same assumption about the application class as the screen does.
    val ctx = LocalContext.current
    val app = ctx.applicationContext as ZalnetraApplication
    val colors = MaterialTheme.semantics
    // Reading .value takes a snapshot without subscribing, so a change to uiState alone does not
    // recompose the sheet. The phone number is also a key of the produceState below.
    val phone = (app.callGraph.uiState.value).phoneNumber
    // Digits stay null while loading, and also when safetyDigits returns null. Both cases show the
    // "No session yet" text.
    val digits by produceState<String?>(null, peer, phone) {
        value = withContext(Dispatchers.IO) { app.callGraph.safetyDigits(phone, peer) }
    }

    // The container uses the screen background colour, so the sheet matches the thread behind it.
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = colors.bg) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Spacing.screen)
                .padding(bottom = Spacing.xl),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                stringResource(R.string.chat_safety_number),
                color = colors.text,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
            // Worked example: twelve digits become groups of 5, 5 and 2, joined by two spaces. The
            // 30sp line height keeps wrapped groups readable.
            Spacer(Modifier.height(Spacing.md))
            // Digits in groups of five.
            Text(
                digits?.chunked(5)?.joinToString("  ") ?: "No session yet — send a message first",
                color = colors.text,
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
                lineHeight = 30.sp,
            )
            // Below the digits, a hint names the peer to compare the number with.
            Spacer(Modifier.height(Spacing.md))
            Text(
                stringResource(R.string.chat_safety_number_hint, who),
                color = colors.dim,
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center,
            )
        }
    }
}

// --- Header --------------------------------------------------------------

@Composable
private fun ThreadHeader(
    title: String,
    subtitle: String?,
    onBack: () -> Unit,
    onVoiceCall: () -> Unit,
    onVideoCall: () -> Unit,
    onInfo: () -> Unit,
) {
    // The gradient is drawn before the status-bar inset padding, so it fills the area under the
    // status bar while the content sits below it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Gradients.balanceHero)
            .windowInsetsPadding(WindowInsets.statusBars)
            .padding(horizontal = Spacing.sm, vertical = Spacing.sm + 2.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The back icon has no content description; it uses the same light tint as the title.
        IconButton(onClick = onBack) {
            Icon(
                painter = painterResource(R.drawable.ic_back),
                contentDescription = null,
                tint = Color(0xFFF0F1FA),
            )
        }
        // The avatar takes the title. When there is no display name, the title is a formatted
        // number, so initialsOf returns "#".
        Avatar(name = title, size = 40.dp)
        // Weight 1f pushes the two call actions to the end. Tapping this title block opens the
        // safety-number sheet through onInfo.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = Spacing.sm + 2.dp)
                .clickable(onClick = onInfo),
        ) {
            Text(
                text = title,
                color = Color(0xFFF0F1FA),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.ExtraBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // A subtitle exists only when a display name exists. With a name, the line reads
            // "End-to-end encrypted · " followed by the formatted number; without one it is just
            // the prefix.
            val line = buildString {
                append("End-to-end encrypted")
                if (subtitle != null) append(" · ").append(subtitle)
            }
            Text(
                text = line,
                color = Color(0xFFF0F1FA).copy(alpha = 0.75f),
                style = MaterialTheme.typography.labelSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The voice icon is a Material vector wrapped in a painter and the video icon is a
        // drawable, which is why HeaderAction takes a Painter.
        HeaderAction(rememberVectorPainter(Icons.Filled.Call), "Voice call", onVoiceCall)
        HeaderAction(painterResource(R.drawable.ic_videocam), "Video call", onVideoCall)
    }
}

/**
 * A header call button: a translucent 38dp circle behind an IconButton of the same size, with an
 * 18dp icon inside.
 */
@Composable
private fun HeaderAction(painter: Painter, label: String, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .padding(start = Spacing.xs)
            .size(38.dp)
            .clip(CircleShape)
            .background(Color.White.copy(alpha = 0.10f)),
        contentAlignment = Alignment.Center,
    ) {
        IconButton(onClick = onClick, modifier = Modifier.size(38.dp)) {
            Icon(
                painter = painter,
                contentDescription = label,
                modifier = Modifier.size(18.dp),
                tint = Color(0xFFF0F1FA),
            )
        }
    }
}

// --- Avatar --------------------------------------------------------------

/** Initials circle. */
@Composable
fun Avatar(name: String, size: Dp) {
    // The text size is 35% of the circle's size, taken as a plain number. For example, a 40dp
    // avatar gets 14sp initials.
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(MaterialTheme.semantics.blueTint),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = initialsOf(name),
            color = MaterialTheme.semantics.blueDeep,
            fontSize = (size.value * 0.35f).sp,
            fontWeight = FontWeight.ExtraBold,
        )
    }
}

/**
 * Returns "#" for a blank name or one starting with a digit after any '+', such as a phone number.
 * Otherwise it takes the first letter of up to two whitespace-separated words, so "alpha beta
 * gamma" gives "AB". Trimming first keeps split from producing an empty leading word.
 */
fun initialsOf(name: String): String {
    val clean = name.trim()
    if (clean.isEmpty()) return "#"
    // Numbers with a leading '+' are caught too. For example, "+12 34" gives "#" even though '+'
    // itself is not a digit.
    if (clean.removePrefix("+").firstOrNull()?.isDigit() == true) return "#"
    // uppercaseChar leaves non-letters unchanged, so "(work) phone" gives "(P".
    return clean.split(Regex("\\s+")).take(2).mapNotNull { it.firstOrNull()?.uppercaseChar()?.toString() }
        .joinToString("").ifEmpty { "#" }
}

// --- Day chip ------------------------------------------------------------

@Composable
private fun DayChip(ts: Long) {
    // The chip's text comes from dayLabel and is upper-cased in the default locale, for example
    // "TODAY · " followed by the day and month.
    val colors = MaterialTheme.semantics
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Text(
            text = dayLabel(ts).uppercase(java.util.Locale.getDefault()),
            color = colors.dim,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .padding(vertical = Spacing.xs)
                .clip(RoundedCornerShape(Spacing.pill))
                .background(colors.card)
                .padding(horizontal = 12.dp, vertical = 5.dp),
        )
    }
}

/** Shown in place of a message that could not be decrypted. */
@Composable
private fun UndecryptableNote() {
    // Drawn as a centred chip like DayChip, so an undecryptable message has no sides, no time and
    // no ticks.
    val colors = MaterialTheme.semantics
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Text(
            text = stringResource(R.string.chat_undecryptable),
            color = colors.dim,
            style = MaterialTheme.typography.labelSmall,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .padding(vertical = Spacing.xs)
                .clip(RoundedCornerShape(Spacing.pill))
                .background(colors.card)
                .padding(horizontal = 12.dp, vertical = 6.dp),
        )
    }
}

@Composable
private fun IdentityChangedBanner(who: String, onAcknowledge: () -> Unit) {
    val colors = MaterialTheme.semantics
    // The text takes weight 1f, so a long name wraps and the acknowledge button stays at the end
    // of the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.amberTint)
            .padding(horizontal = Spacing.md, vertical = Spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.chat_identity_changed, who),
            color = colors.text,
            style = MaterialTheme.typography.bodySmall,
            modifier = Modifier.weight(1f),
        )
        TextButton(onClick = onAcknowledge) {
            Text(stringResource(R.string.chat_identity_changed_ack), color = colors.blueDeep)
        }
    }
}

// --- Bubble --------------------------------------------------------------

@Composable
private fun Bubble(message: ChatDb.Message) {
    val colors = MaterialTheme.semantics
    // Statuses are compared as plain strings. UNDECRYPTABLE returns early, so such a message never
    // shows its body, its time or its failure detail.
    if (message.status == "UNDECRYPTABLE") {
        UndecryptableNote()
        return
    }
    val mine = message.outgoing
    // The small 6dp corner forms the bubble's tail: bottom-end for outgoing messages, bottom-start
    // for incoming ones.
    val bubbleShape = RoundedCornerShape(
        topStart = 18.dp, topEnd = 18.dp,
        bottomStart = if (mine) 18.dp else 6.dp,
        bottomEnd = if (mine) 6.dp else 18.dp,
    )
    val outgoingInk = Color.White

    // Outgoing bubbles sit on the right, incoming ones on the left.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = if (mine) Alignment.CenterEnd else Alignment.CenterStart) {
        // The 300dp cap makes long text wrap inside the bubble; short text keeps the bubble
        // narrow.
        Column(
            modifier = Modifier
                .widthIn(max = 300.dp)
                .clip(bubbleShape)
                .then(
                    if (mine) Modifier.background(Gradients.voice)
                    else Modifier.background(colors.card)
                )
                .padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = message.body,
                color = if (mine) outgoingInk else colors.text,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Aligned to End inside a Start-aligned column, so the time and ticks sit under the
            // right edge of the text.
            Row(
                modifier = Modifier.align(Alignment.End).padding(top = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    text = timeLabel(message.tsMs),
                    color = if (mine) outgoingInk.copy(alpha = 0.75f) else colors.dim,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // Only outgoing messages show a delivery tick; incoming ones show just the time.
                if (mine) Ticks(status = message.status)
            }
        }
    }
    // Failure details go under the bubble, right-aligned. They appear only when the status is
    // FAILED and a detail is present.
    if (message.status == "FAILED" && message.detail != null) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.CenterEnd
        ) {
            Text(
                text = message.detail,
                color = colors.red,
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier.padding(top = 2.dp),
            )
        }
    }
}

/**
 * Status tick for an outgoing message: clock while sending, ✓ when sent,
 * ✓✓ when delivered, blue ✓✓ when read and a warning when it failed.
 */
@Composable
private fun Ticks(status: String) {

    // Any status not listed here, such as one still pending, falls to the else branches: a dimmed
    // white clock with the description "Sending".
    val tint = when (status) {
        "DELIVERED" -> Color.White
        "READ" -> READ_TICK_BLUE
        "FAILED" -> Color(0xFFFFC9CB)
        else -> Color.White.copy(alpha = 0.75f)
    }
    // DELIVERED and READ share the double-tick icon and differ only by tint.
    val icon = when (status) {
        "DELIVERED" -> R.drawable.ic_done_all
        "READ" -> R.drawable.ic_done_all
        "SENT" -> R.drawable.ic_check
        "FAILED" -> R.drawable.ic_warning
        else -> R.drawable.ic_schedule
    }
    // These descriptions are the only accessible text for the tick, since the icon carries no
    // other label.
    val desc = when (status) {
        "DELIVERED" -> "Delivered"
        "READ" -> "Read"
        "SENT" -> "Sent"
        "FAILED" -> "Not delivered"
        else -> "Sending"
    }
    Icon(
        painter = painterResource(icon),
        contentDescription = desc,
        modifier = Modifier.size(14.dp),
        tint = tint,
    )
}

// --- Composer ------------------------------------------------------------

@Composable
private fun Composer(
    draft: String,
    onDraftChange: (String) -> Unit,
    onSend: () -> Unit,
) {
    val colors = MaterialTheme.semantics
    // Aligned to the bottom, so the send button stays level with the last line while the field
    // grows to five lines.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.bg)
            .imePadding()
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.Bottom,
        horizontalArrangement = Arrangement.spacedBy(9.dp),
    ) {
        // The keyboard's Send action calls onSend even when the draft is blank. The caller ignores
        // blank drafts after trimming.
        OutlinedTextField(
            value = draft,
            onValueChange = onDraftChange,
            modifier = Modifier.weight(1f),
            placeholder = { Text("Message") },
            shape = RoundedCornerShape(22.dp),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
            keyboardActions = KeyboardActions(onSend = { onSend() }),
            maxLines = 5,
            colors = androidx.compose.material3.OutlinedTextFieldDefaults.colors(
                focusedContainerColor = colors.card,
                unfocusedContainerColor = colors.card,
                focusedBorderColor = Color.Transparent,
                unfocusedBorderColor = Color.Transparent,
            ),
        )
        // Round send button; blue gradient once there is text to send.
        Surface(
            modifier = Modifier.size(46.dp),
            shape = CircleShape,
            color = Color.Transparent,
        ) {
            // The two backgrounds take turns. A blank draft gets the line colour and no gradient;
            // a non-blank draft gets a transparent base with the voice gradient on top.
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(if (draft.isBlank()) colors.line else Color.Transparent)
                    .then(if (draft.isBlank()) Modifier else Modifier.background(Gradients.voice)),
                contentAlignment = Alignment.Center,
            ) {
                // Enabled only for a non-blank draft, so the button cannot send whitespace. The
                // keyboard path relies on the caller's trim check instead.
                IconButton(onClick = onSend, enabled = draft.isNotBlank()) {
                    Icon(
                        painter = painterResource(R.drawable.ic_send),
                        contentDescription = "Send",
                        tint = if (draft.isBlank()) colors.dim else Color.White,
                    )
                }
            }
        }
    }
}

// --- Labels --------------------------------------------------------------

private val numberFormatter = PhoneNumberFormatter()

/** [e164] spaced for reading; a phonebook number in national form stays national. */
fun prettyNumber(e164: String): String = numberFormatter.format(e164)

/** [number] in E.164, the form incoming messages name their sender in; a national number is read in the device's region. */
private fun threadPeer(context: Context, number: String): String =
    numberFormatter.describe(number, deviceRegion(context.getSystemService(TelephonyManager::class.java)))?.e164 ?: number

/**
 * Compares the calendar year and the day of the year in the default time zone, not the elapsed
 * time. For example, 23:59 and 00:01 on the next day count as different days. 31 December and 1
 * January differ by year.
 */
private fun sameDay(a: Long, b: Long): Boolean {
    // Each call builds two Calendar instances, so nothing is shared between calls.
    val ca = Calendar.getInstance().apply { timeInMillis = a }
    val cb = Calendar.getInstance().apply { timeInMillis = b }
    return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR)
}

/**
 * Picks one of three labels from the current clock: today with day and month, "Yesterday", or day,
 * month and year for anything older.
 */
fun dayLabel(tsMs: Long): String {
    // The clock is read once, so both checks compare against the same moment.
    val now = System.currentTimeMillis()
    return when {
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads.
        sameDay(tsMs, now) -> "Today · " + SimpleDateFormat("d MMM", Locale.getDefault()).format(Date(tsMs))
        // "Yesterday" means the calendar day that contains the moment exactly 24 hours before now.
        sameDay(tsMs, now - 86_400_000L) -> "Yesterday"
        else -> SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(Date(tsMs))
    }
}

/**
 * The HH:mm pattern always shows 24-hour time, whatever the device's 12- or 24-hour setting.
 */
fun timeLabel(tsMs: Long): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(tsMs))
