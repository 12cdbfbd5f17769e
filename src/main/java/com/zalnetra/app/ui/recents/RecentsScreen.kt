/*
 * Builds the call-history screen from two sources: the portal store's recents state and the app's
 * local call log, which is reloaded whenever its version changes. RecentsScreen merges the two
 * through mergedHistory once portal data is present, then shows either the list, an empty message,
 * a guest notice, an error with retry, or a loading indicator. CallList filters the merged records
 * by CallFilter, splits them into day sections and renders a header plus CallRow items for each
 * section. Rows show a saved contact name when the contacts permission allows lookup, and
 * otherwise a formatted number, followed by a meta line built by metaLine.
 */
package com.zalnetra.app.ui.recents

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.zalnetra.app.R
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.call.AppCallLog
import com.zalnetra.app.contacts.dedupeKey
import com.zalnetra.app.ui.LocalBottomInset
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics
import com.zalnetra.app.ui.calls.SegmentedControl
import com.zalnetra.app.ui.common.EmptyState
import com.zalnetra.app.ui.common.GuestNotice
import com.zalnetra.app.ui.common.PortalErrorNotice
import com.zalnetra.app.ui.common.PortalLoading
import com.zalnetra.callkernel.PhoneNumberFormatter
import com.zalnetra.platformapi.PortalCallRecord
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The call history: portal records merged with the app's own calls. */
@Composable
fun RecentsScreen(
    modifier: Modifier = Modifier,
    onRedial: (String) -> Unit = {},
    onOpenPerson: (String) -> Unit = {},
    listState: LazyListState = rememberLazyListState(),
) {
    // The context is used for the permission check and for reaching the application object.
    val context = LocalContext.current
    // Contact names are only looked up when the contacts permission is granted.
    val namesByNumber by produceState(emptyMap<String, String>()) {
        // produceState has no keys here, so the check and the load run once per entry into
        // composition; a permission granted while the screen stays composed is not seen until it
        // is composed again.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            // Returning early leaves the state at its initial empty map, so every row falls back
            // to the formatted number.
            return@produceState
        }
        // The name lookup runs on the IO dispatcher and replaces the empty map in one step when it
        // finishes.
        value = withContext(Dispatchers.IO) { loadContactNames(context) }
    }
    // The application context must be a ZalnetraApplication, or this cast throws.
    val app = context.applicationContext as ZalnetraApplication
    // The store supplies the recents state read below, the visibility signal and the retry action.
    val portal = app.portalStore
    // rememberSaveable keeps the chosen filter across configuration changes and process
    // recreation; it starts at ALL.
    var filter by rememberSaveable { mutableStateOf(CallFilter.ALL) }
    val recentsState by portal.recents.collectAsState()
    // Tell the store each time the recents come on screen.
    LaunchedEffect(Unit) { portal.onRecentsVisible() }
    // The app's own calls come from the local call log, reloaded whenever its version changes.
    val appCallVersion by app.callGraph.appCallLog.version.collectAsState()
    // appCallVersion is the key, so each version bump restarts this producer and reads the log
    // again.
    val appCalls by produceState(
        initialValue = emptyList<AppCallLog.Entry>(),
        key1 = appCallVersion,
    ) {
        value = withContext(Dispatchers.IO) {
            // Any exception thrown while reading the log becomes an empty list, so the screen
            // falls back to portal records alone.
            runCatching { app.callGraph.appCallLog.recentWithReconciledState() }
                .getOrDefault(emptyList())
        }
    }
    // Portal records and app calls interleaved by time (see mergedHistory).
    val items = remember(recentsState.data, appCalls) {
        // items stays null until the portal has data, even when local calls are already loaded, so
        // local calls alone never show a list.
        recentsState.data?.let { portal -> mergedHistory(portal, appCalls) }
    }
    // Jump to the top when a new app call arrives.
    val newest = appCalls.firstOrNull()?.callId
    // The effect reruns whenever the newest callId changes, including the move from null to the
    // first loaded id, so the list also jumps to the top when the log first loads.
    LaunchedEffect(newest) {
        if (appCalls.isNotEmpty()) listState.scrollToItem(0)
    }

    // Copying error to a local lets Kotlin smart-cast it to non-null in the branch below, which a
    // delegated property read would not allow.
    val error = recentsState.error
    // The branch order matters: data wins over guest and error, so loaded history stays visible
    // even if a later refresh fails, and guest is checked before error.
    when {
        // An empty merged history gets its own message and no segmented control, unlike a filter
        // that matches nothing.
        items != null -> if (items.isEmpty()) {
            RecentsEmpty(modifier)
        } else {
            CallList(
                calls = items,
                namesByNumber = namesByNumber,
                filter = filter,
                onFilter = { filter = it },
                onRedial = onRedial,
                onOpenPerson = onOpenPerson,
                state = listState,
                modifier = modifier,
            )
        }
        recentsState.guest -> GuestNotice(R.string.portal_guest_recents, modifier)
        // Retry asks the store to refresh; the new state arrives through recentsState and
        // recomposes this when.
        error != null -> PortalErrorNotice(kind = error, onRetry = { portal.refreshRecents() }, modifier = modifier)
        else -> PortalLoading(modifier)
    }
}

/**
 * The history grouped by day, with the call-type filter above it: “Missed” and “Video” are
 * the same list seen through the segmented control.
 */
@Composable
private fun CallList(
    calls: List<PortalCallRecord>,
    namesByNumber: Map<String, String>,
    filter: CallFilter,
    onFilter: (CallFilter) -> Unit,
    onRedial: (String) -> Unit,
    onOpenPerson: (String) -> Unit,
    state: LazyListState,
    modifier: Modifier = Modifier,
) {
    // Day boundaries use the device's zone, the same one the row times use.
    val zone = remember { ZoneId.systemDefault() }
    // today is read on every composition, so after midnight the sections are regrouped at the next
    // recomposition.
    val today = LocalDate.now(zone)
    // The filter is recomputed only when the calls or the filter change; each record is judged by
    // its kind and its video flag.
    val visible = remember(calls, filter) {
        calls.filter { filter.accepts(callKind(it), it.isVideoCall) }
    }
    val sections = remember(visible, today, zone) { groupByDay(visible, today, zone) }

    Column(modifier.fillMaxSize()) {
        SegmentedControl(
            options = CallFilter.entries,
            selected = filter,
            onSelect = onFilter,
            label = { stringResource(it.labelRes()) },
            modifier = Modifier.padding(horizontal = Spacing.screen, vertical = Spacing.sm),
            contentDescription = stringResource(R.string.calls_filter_label),
        )
        // Reached when filtering and grouping leave no sections at all.
        if (sections.isEmpty()) {
            FilterEmpty(filter, Modifier.fillMaxWidth())
            // Returning from the Column keeps the segmented control on screen above the message,
            // so the user can switch filters back.
            return@Column
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = state,
            contentPadding = PaddingValues(
                start = Spacing.screen,
                top = Spacing.sm,
                end = Spacing.screen,
                // clear the FAB and the bottom inset
                bottom = Spacing.fab + Spacing.xl + LocalBottomInset.current,
            ),
            verticalArrangement = Arrangement.spacedBy(Spacing.rowGap),
        ) {
            // Each section contributes one header item followed by its rows, all in a single
            // LazyColumn.
            sections.forEach { section ->
                item(key = "header-${section.group}-${section.date}") {
                    Text(
                        text = header(section),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = Spacing.sm, top = Spacing.md, bottom = Spacing.sm),
                        style = MaterialTheme.typography.labelLarge,
                        color = MaterialTheme.semantics.dim,
                    )
                }
                // The group prefix keeps row keys distinct across sections, and the index i counts
                // within the section, so the third row of one section and the third row of another
                // still differ.
                items(
                    count = section.calls.size,
                    // Two calls with one number can share a second (a portal row and a local entry
                    // on a whole second), so the position keeps the keys apart.
                    key = { i ->
                        val call = section.calls[i]
                        "${section.group}-${call.callDate}-${call.dst}-$i"
                    },
                ) { i ->
                    val call = section.calls[i]
                    // The name is looked up by the dedupeKey of the number; a missing entry gives
                    // null, and the row then shows the formatted number.
                    CallRow(
                        record = call,
                        name = namesByNumber[dedupeKey(call.dst)],
                        zone = zone,
                        onRedial = onRedial,
                        onOpenPerson = onOpenPerson,
                    )
                }
            }
        }
    }
}

/** The section header text: the day group, with the date when the section has one. */
@Composable
private fun header(section: CallSection): String {
    // This when covers every DayGroup, so adding a new group fails to compile until it is given a
    // label.
    val name = stringResource(
        when (section.group) {
            DayGroup.TODAY -> R.string.calls_day_today
            DayGroup.YESTERDAY -> R.string.calls_day_yesterday
            DayGroup.EARLIER -> R.string.calls_day_earlier
        },
    )
    // With a date, the label and the date are combined through calls_day_dated; with no date, the
    // label is shown alone.
    return section.date?.let { stringResource(R.string.calls_day_dated, name, it) } ?: name
}

/**
 * This when is exhaustive as well, so each new CallFilter entry must be given a label resource
 * here.
 */
private fun CallFilter.labelRes(): Int = when (this) {
    CallFilter.ALL -> R.string.calls_filter_all
    CallFilter.MISSED -> R.string.calls_filter_missed
    CallFilter.VIDEO -> R.string.calls_filter_video
}

/** The centered message for a type filter that matches nothing. */
@Composable
private fun FilterEmpty(filter: CallFilter, modifier: Modifier = Modifier) {
    // Only VIDEO selects the video texts; every other filter value, ALL included, gets the
    // missed-call texts.
    EmptyState(
        title = stringResource(
            if (filter == CallFilter.VIDEO) R.string.calls_no_video_title else R.string.calls_no_missed_title,
        ),
        hint = stringResource(
            if (filter == CallFilter.VIDEO) R.string.calls_no_video_hint else R.string.calls_no_missed_hint,
        ),
        modifier = modifier.padding(top = Spacing.xl),
    )
}

/**
 * Centered message shown when the merged history itself is empty, before any filter is applied.
 */
@Composable
private fun RecentsEmpty(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxSize().padding(Spacing.lg),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.recents_empty),
            style = MaterialTheme.typography.headlineSmall,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(Spacing.sm))
        Text(
            text = stringResource(R.string.recents_empty_hint),
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * One call: the leading icon shows the outcome, a tap opens the person, a long press or the
 * trailing button redials.
 */
@Composable
private fun CallRow(
    record: PortalCallRecord,
    name: String?,
    zone: ZoneId,
    onRedial: (String) -> Unit,
    onOpenPerson: (String) -> Unit,
) {
    // The kind is computed once here and drives both the status icon and the outcome part of the
    // meta line.
    val kind = callKind(record)
    // Remembered on the number and the name, so formatting runs again only when one of them
    // changes.
    val written = remember(record.dst, name) { name ?: prettyNumber(record.dst) }
    // Both labels use the same text the row shows, so spoken labels match what is on screen.
    val openLabel = stringResource(R.string.calls_open_person, written)
    val redialLabel = stringResource(R.string.calls_redial, written)
    // Modifier order matters: clip comes before background and click, so the card shape bounds
    // both the fill and the ripple, and padding comes last so the whole card stays clickable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Spacing.rowRadius))
            .background(MaterialTheme.semantics.card)
            .combinedClickable(
                enabled = record.dst.isNotBlank(),
                onLongClick = { onRedial(record.dst) },
                onClick = { onOpenPerson(record.dst) },
            )
            .semantics {
                // Gives the row's tap a spoken label naming the person, without supplying a
                // separate action.
                onClick(label = openLabel, action = null)
            }
            .padding(horizontal = Spacing.md, vertical = Spacing.sm + Spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CallStatusIcon(kind, record.isVideoCall)
        Spacer(Modifier.width(Spacing.md - Spacing.xs))

        // weight(1f) takes the width left over, which keeps the redial button at the end;
        // single-line texts are cut off rather than wrapped.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = written,
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.semantics.text,
                maxLines = 1,
            )
            Spacer(Modifier.height(2.dp))
            Text(
                text = metaLine(record, kind, zone),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.semantics.dim,
                maxLines = 1,
            )
        }

        Spacer(Modifier.width(Spacing.sm))
        // Redial button sized to the minimum touch target.
        Box(
            modifier = Modifier
                .size(Spacing.minTouchTarget)
                .clip(CircleShape)
                .background(MaterialTheme.semantics.blueTint)
                .clickable(enabled = record.dst.isNotBlank()) { onRedial(record.dst) }
                .semantics { contentDescription = redialLabel },
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.Filled.Call,
                contentDescription = null,
                tint = MaterialTheme.semantics.blue,
                modifier = Modifier.size(20.dp),
            )
        }
    }
}

/** The separator between the parts of the meta line. */
private const val SEPARATOR = " · "

/**
 * "time · outcome · duration · medium": the outcome only for unsuccessful calls, the
 * duration only when the call lasted.
 */
@Composable
private fun metaLine(record: PortalCallRecord, kind: CallKind, zone: ZoneId): AnnotatedString {
    // MISSED and NO_ANSWER_OUT share the no-answer text but differ in color (red versus amber),
    // and FAILED and BUSY have their own texts; every other kind adds no outcome.
    val outcomeStyling: Pair<String, Color>? = when (kind) {
        CallKind.MISSED -> stringResource(R.string.calls_outcome_no_answer) to MaterialTheme.semantics.redDeep
        CallKind.NO_ANSWER_OUT -> stringResource(R.string.calls_outcome_no_answer) to MaterialTheme.semantics.amberDeep
        CallKind.FAILED -> stringResource(R.string.calls_outcome_failed) to MaterialTheme.semantics.redDeep
        CallKind.BUSY -> stringResource(R.string.calls_outcome_busy) to MaterialTheme.semantics.amberDeep
        else -> null
    }
    val duration = spokenDuration(record.billsec)
    val medium = stringResource(if (record.isVideoCall) R.string.calls_medium_video else R.string.calls_medium_voice)
    return buildAnnotatedString {
        // For example, a missed voice call with billsec 0 gives time, the no-answer outcome and
        // voice, while an answered video call with billsec 65 gives time, duration and video, with
        // no outcome.
        append(callClock(record.callDate, zone))
        outcomeStyling?.let { (outcome, color) ->
            append(SEPARATOR)
            withStyle(SpanStyle(color = color, fontWeight = FontWeight.Bold)) { append(outcome) }
        }
        // A billsec of zero or less leaves out the duration part and its separator.
        if (record.billsec > 0) {
            append(SEPARATOR)
            append(duration)
        }
        // The medium always closes the line, so every meta line has at least time and medium.
        append(SEPARATOR)
        append(medium)
    }
}

/**
 * One formatter is created when the file is loaded and shared by every row's prettyNumber call.
 */
private val recentsNumberFormatter = PhoneNumberFormatter()

/**
 * Unsaved numbers render prettified; falls back to the raw number when formatting fails or
 * yields nothing.
 */
private fun prettyNumber(raw: String): String =
    runCatching { recentsNumberFormatter.format(raw) }.getOrNull()
        ?.takeIf { it.isNotBlank() }
        ?: raw
