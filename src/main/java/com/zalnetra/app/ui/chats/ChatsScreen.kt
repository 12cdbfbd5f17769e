/*
 * Shows the chat inbox and supplies the search field, empty-state block and contact row
 * composables it is built from. Any change to the chat or contact version flow restarts a load on
 * the IO dispatcher, which replaces the thread list and the peer-to-name map held in local state.
 * Threads are then filtered by the saveable query text and drawn as keyed rows, with the name map
 * chosen per row by peer. When nothing survives the filter, the empty state depends on whether a
 * query is active. The query survives configuration changes, but threads and names are loaded
 * again each time.
 */
package com.zalnetra.app.ui.chats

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnetra.app.R
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.chat.ChatDb
import com.zalnetra.app.contacts.ContactNumber
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.LocalBottomInset
import com.zalnetra.app.ui.semantics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The Chats tab — the chat inbox: a search field, one row per thread and a floating
 * "New Chat" button.
 */
@Composable
fun ChatsScreen(
    onOpenThread: (String) -> Unit,
    onNewChat: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The cast throws ClassCastException if the application object is not a ZalnetraApplication;
    // the chat database and contact repository are both reached through it.
    val app = context.applicationContext as ZalnetraApplication
    val chatDb = app.callGraph.chatDb

    // Change-version tick from the ChatDb; a new value triggers a re-query of the rows.
    val version by chatDb.version.collectAsState()
    // rememberSaveable keeps the typed query across recreation, while threads and names below use
    // plain remember and are refilled by the effect instead.
    var query by rememberSaveable { mutableStateOf("") }
    // Until the first load finishes this list is empty, so the first frames show the unfiltered
    // empty state with its New Chat action.
    var threads by remember { mutableStateOf<List<ChatDb.Thread>>(emptyList()) }
    var names by remember { mutableStateOf<Map<String, String>>(emptyMap()) }

    // Re-query on launch AND whenever the chat or contact version ticks, off the main thread.
    val contactVersion by app.contactRepository.version.collectAsState()
    // Keying on both versions cancels any load still running and starts a fresh one, so only the
    // latest change is applied.
    LaunchedEffect(version, contactVersion) {
        withContext(Dispatchers.IO) {
            // The two callbacks replace the whole thread list and name map rather than merging
            // into them.
            loadThreadsAndNames(chatDb, app, { threads = it }, { names = it })
        }
    }

    // Filtering ignores the name map, so searching by a contact's saved name finds nothing unless
    // the same text appears in the last message.
    val filtered = remember(threads, query) { threads.matchingQuery(query) }
    val s = MaterialTheme.semantics
    val bottomInset = LocalBottomInset.current

    Box(modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                start = Spacing.screen,
                top = Spacing.sm,
                end = Spacing.screen,
                bottom = bottomInset,
            ),
            verticalArrangement = Arrangement.spacedBy(Spacing.rowGap),
        ) {
            // The field is hidden only when there are no threads at all, so it stays visible while
            // a query hides every row.
            if (threads.isNotEmpty()) {
                item { SearchField(query, { query = it }, stringResource(R.string.chats_search_hint)) }
            }
            // Keys are built from the peer alone, so the list must hold at most one thread per
            // peer; LazyColumn rejects duplicate keys.
            items(filtered, key = { "t:${it.peer}" }) { t ->
                ThreadRow(
                    thread = t,
                    // Contact name when saved, plain number otherwise.
                    title = names[t.peer],
                    onClick = { onOpenThread(t.peer) },
                )
            }
            // Empty covers both cases: no threads at all, or a query that filtered every thread
            // out.
            if (filtered.isEmpty()) {
                item {
                    Spacer(Modifier.height(Spacing.xl))
                    // A non-blank query means the filter hid every thread; only the unfiltered
                    // empty state offers to start a new chat.
                    if (query.isNotBlank()) {
                        Blank(
                            title = stringResource(R.string.chats_no_match_title),
                            hint = stringResource(R.string.chats_no_match_threads_hint),
                        )
                    } else {
                        Blank(
                            title = stringResource(R.string.chats_empty_title),
                            hint = stringResource(R.string.chats_empty_hint),
                            actionLabel = stringResource(R.string.chats_empty_action),
                            onAction = onNewChat,
                        )
                    }
                }
            }
        }

        // Floating "New Chat" extended FAB in the brand blue.
        ExtendedFloatingActionButton(
            text = { Text(stringResource(R.string.chats_new), maxLines = 1) },
            icon = { Icon(Icons.Filled.Edit, contentDescription = null) },
            onClick = onNewChat,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(Spacing.md)
                .padding(bottom = bottomInset),
            shape = RoundedCornerShape(Spacing.fabRadius),
            containerColor = s.blue,
            contentColor = s.onNavy,
        )
    }
}

/**
 * Stateless pill-shaped search input that reports every edit to the caller. Both border colours
 * are transparent, so the field reads as a filled card-coloured pill whether it is focused or not.
 */
@Composable
fun SearchField(query: String, onQuery: (String) -> Unit, hint: String) {
    val s = MaterialTheme.semantics
    OutlinedTextField(
        value = query,
        onValueChange = onQuery,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = Spacing.xs),
        singleLine = true,
        shape = RoundedCornerShape(Spacing.pill),
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = s.card,
            unfocusedContainerColor = s.card,
            focusedBorderColor = Color.Transparent,
            unfocusedBorderColor = Color.Transparent,
        ),
        placeholder = { Text(hint) },
        leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null, tint = s.dim) },
        trailingIcon = {
            if (query.isNotEmpty()) {
                // Clearing goes through onQuery(""), so the caller's state, not the field, drives
                // the reset, and the button disappears once the text is empty.
                IconButton(onClick = { onQuery("") }) {
                    Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.chats_clear_search), tint = s.dim)
                }
            }
        },
    )
}

/** Centered empty state: plain title + hint and an optional pill action. */
@Composable
fun Blank(
    title: String,
    hint: String,
    actionLabel: String? = null,
    onAction: () -> Unit = {},
) {
    val s = MaterialTheme.semantics
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.md),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        Text(title, color = s.text, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Text(hint, color = s.dim, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)

        // With no label the block is text only, and the default no-op onAction is never reached.
        if (actionLabel != null) {
            // Clipping before clickable keeps the ripple inside the pill shape; the padding after
            // clickable widens the touch area inside it, while the top padding stays outside and
            // cannot be tapped.
            Text(
                actionLabel,
                color = s.blueDeep,
                style = MaterialTheme.typography.titleSmall,
                modifier = Modifier
                    .padding(top = Spacing.xs)
                    .clip(RoundedCornerShape(Spacing.pill))
                    .clickable(onClick = onAction)
                    .padding(horizontal = Spacing.md, vertical = Spacing.sm),
            )
        }
    }
}

/** A pickable person row — avatar · name · number · message-free pill. */
@Composable
fun PersonRow(person: ContactNumber, onClick: () -> Unit) {
    val s = MaterialTheme.semantics
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Spacing.rowRadius))
            .background(s.card)
            .clickable(onClick = onClick)
            .padding(Spacing.md - 2.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm + 4.dp),
    ) {
        Avatar(person.name, size = 46.dp)

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // For an unnamed contact the formatted number becomes the headline, so it is left out
            // of the secondary line below.
            val primary = if (person.hasName) person.name else prettyNumber(person.number)
            Text(
                text = primary,
                color = s.text,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // Secondary line: contact label + pretty number for named contacts, the label alone otherwise.
            val sub = if (person.hasName) {
                // listOfNotNull drops a missing label; with a label of "Mobile" this gives "Mobile
                // · " plus the number, and with none it gives only the number.
                listOfNotNull(person.label, prettyNumber(person.number)).joinToString(" · ")
            } else person.label
            // An unnamed contact with no label yields null, and a blank label also hides the line,
            // leaving only the headline.
            if (!sub.isNullOrBlank()) {
                Text(
                    text = sub,
                    color = s.dim,
                    style = MaterialTheme.typography.bodySmall,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }

        // This pill appears on every person row, whatever the contact data says.
        Text(
            text = stringResource(R.string.chats_message_free),
            color = s.greenDeep,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .clip(RoundedCornerShape(Spacing.pill))
                .background(s.greenTint)
                .padding(horizontal = 10.dp, vertical = 5.dp),
        )
    }
}

/**
 * One inbox row: avatar, display name, last message preview, a time or day stamp and an optional
 * unread badge; the whole row calls onClick.
 */
@Composable
private fun ThreadRow(thread: ChatDb.Thread, title: String?, onClick: () -> Unit) {
    val s = MaterialTheme.semantics
    // Device contact name when saved; otherwise the plain number.
    val displayName = title ?: prettyNumber(thread.peer)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Spacing.rowRadius))
            .background(s.card)
            .clickable(onClick = onClick)
            .padding(Spacing.md - 2.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm + 4.dp),
    ) {
        // The avatar gets the same fallback text as the title, so an unsaved peer gets a
        // number-based avatar.
        Avatar(displayName, size = 46.dp)

        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text(
                text = displayName,
                color = s.text,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // The preview is cut to a single line with an ellipsis, so a long last message never
            // grows the row.
            Text(
                text = thread.lastBody,
                color = s.dim,
                style = MaterialTheme.typography.bodySmall,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }

        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.Top) {
            // When dayLabel's text begins with "Today" the clock time is shown instead; otherwise
            // the day label itself is shown.
            Text(
                if (dayLabel(thread.lastTsMs).startsWith("Today")) timeLabel(thread.lastTsMs)
                else dayLabel(thread.lastTsMs),
                color = s.dim,
                style = MaterialTheme.typography.labelSmall,
            )
            // The badge is drawn only for a positive unread count, so zero or negative counts show
            // nothing.
            if (thread.unread > 0) {
                Box(
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .size(20.dp)
                        .clip(CircleShape)
                        .background(s.blue),
                    contentAlignment = Alignment.Center,
                ) {
                    // Counts above nine are capped to fit the 20dp circle: 12 shows "9+", while 9
                    // shows "9".
                    Text(
                        if (thread.unread > 9) "9+" else thread.unread.toString(),
                        color = Color.White,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}

/** Filter threads by message preview text or peer digits. */
private fun List<ChatDb.Thread>.matchingQuery(query: String): List<ChatDb.Thread> {
    // Trimming and lowercasing make the match case-insensitive; a query of only spaces returns the
    // same list object unfiltered.
    val q = query.trim().lowercase()
    if (q.isEmpty()) return this
    // Digits are pulled out of the whole query and must appear as one contiguous run in the peer.
    // For example, "+1 (555)" becomes "1555".
    val digits = q.filter { it.isDigit() }
    // The two tests are alternatives: "hi 5" matches any thread whose peer contains "5" even if no
    // message contains "hi 5", and a digit-free query like "lunch" matches on message text only.
    return filter { t ->
        t.lastBody.lowercase().contains(q) ||
            (digits.isNotEmpty() && t.peer.contains(digits))
    }
}
