/*
 * Renders the call-insights screen for a chosen day window, from cached figures and a background
 * load. InsightsScreen holds the window, a retry nonce, the loaded data, the last failure kind and
 * a guest flag. A LaunchedEffect keyed on the window and nonce first shows cached data, then loads
 * on the IO dispatcher and writes the result back into that state. The screen then shows one of
 * four states: a guest notice, an error notice with retry, a skeleton, or the content. The content
 * stacks headline stats, an activity line, peak hours, the outcome mix and recent calls, and the
 * percent and withinLast helpers do its arithmetic and date filtering.
 */
package com.zalnetra.app.ui.insights

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.zalnetra.app.R
import com.zalnetra.app.portal.InsightsRepository
import com.zalnetra.app.portal.PortalRepository
import com.zalnetra.app.ui.LocalBottomInset
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.BannerTone
import com.zalnetra.app.ui.common.CallCopy
import com.zalnetra.app.ui.common.EmptyState
import com.zalnetra.app.ui.common.Eyebrow
import com.zalnetra.app.ui.common.GuestNotice
import com.zalnetra.app.ui.common.InlineBanner
import com.zalnetra.app.ui.common.PortalErrorNotice
import com.zalnetra.app.ui.common.RowDivider
import com.zalnetra.app.ui.common.Skeleton
import com.zalnetra.app.ui.common.ZalnetraCard
import com.zalnetra.app.ui.common.formatCallTimestamp
import com.zalnetra.app.ui.money.groupedMoney
import com.zalnetra.app.ui.semantics
import com.zalnetra.platformapi.PlatformApiException
import com.zalnetra.platformapi.PortalCallRecord
import com.zalnetra.platformapi.PortalCallSummary

import java.time.Instant
import java.time.temporal.ChronoUnit

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun InsightsScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    // Looked up on each recomposition rather than remembered; the screen only calls cachedInsights
    // and loadInsights on it.
    val repo = InsightsRepository.get(LocalContext.current)
    // rememberSaveable keeps the chosen window across configuration changes; it starts at 30, the
    // same count used for the initial cache read below.
    var windowDays by rememberSaveable { mutableIntStateOf(30) }
    // Has no meaning beyond being a LaunchedEffect key: incrementing it from retry reruns the load
    // for the same window.
    var refreshNonce by remember { mutableIntStateOf(0) }
    // Seeded from the 30-day cache so the first frame can show content instead of a skeleton; the
    // effect replaces it with the current window's cache on its first run.
    var data by remember {
        mutableStateOf<InsightsRepository.InsightsData?>(repo.cachedInsights(30))
    }
    // Kind of the most recent failed load, cleared at the start of every load; it never clears
    // data, so it only picks between error notice and stale banner.
    var error by remember { mutableStateOf<PlatformApiException.Kind?>(null) }
    // Guest mode shows an explicit guest notice rather than a skeleton.
    var guest by remember { mutableStateOf(false) }

    // A change to either key cancels the running block and starts a new one, so a slower load for
    // the previous window never assigns its result after the switch.
    LaunchedEffect(windowDays, refreshNonce) {
        // Clearing the error and swapping in this window's cache comes first: with no cache, data
        // becomes null and the skeleton shows until the load ends; with a cache, content shows
        // with no stale banner while the load runs.
        error = null
        data = repo.cachedInsights(windowDays)
        // Only the load runs on IO; the assignments below happen after withContext returns to the
        // effect's own dispatcher. Success alone resets guest; GuestMode and Failure leave data as
        // it was.
        when (val r = withContext(Dispatchers.IO) { repo.loadInsights(windowDays) }) {
            is PortalRepository.LoadResult.Success -> {
                data = r.data
                guest = false
            }
            is PortalRepository.LoadResult.GuestMode -> guest = true
            is PortalRepository.LoadResult.Failure -> error = r.kind
        }
    }

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Snapshotting the delegated state into locals lets the branches smart-cast and see one
        // consistent pair of values.
        val d = data
        val e = error
        // Branch order decides precedence: guest beats everything, an error only becomes a full
        // notice when there is no data, and with data it just marks the content stale. Example:
        // cached 7-day figures plus a network failure give content under a stale banner.
        when {
            guest ->
                GuestNotice(
                    R.string.insights_guest,
                    Modifier.weight(1f),
                )
            // The window switcher stays above the notice, skeleton and content, so the user can
            // change window in every state except guest.
            d == null && e != null -> {
                WindowSwitcher(windowDays, onSelect = { windowDays = it })
                PortalErrorNotice(
                    kind = e,
                    onRetry = { refreshNonce++ },
                    modifier = Modifier.weight(1f),
                )
            }
            d == null -> {
                WindowSwitcher(windowDays, onSelect = { windowDays = it })
                InsightsSkeleton(Modifier.weight(1f))
            }
            else -> {
                WindowSwitcher(windowDays, onSelect = { windowDays = it })
                InsightsContent(d, stale = e != null, windowDays = windowDays, modifier = Modifier.weight(1f))
            }
        }
    }
}

@Composable
private fun WindowSwitcher(selected: Int, onSelect: (Int) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.md, vertical = Spacing.sm),
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
        verticalAlignment = Alignment.Top,
    ) {
        for (days in InsightsRepository.WINDOWS) {
            val isSelected = days == selected
            // Tapping the already-selected pill skips onSelect; the selected semantics flag
            // exposes the current window to accessibility services.
            Surface(
                onClick = { if (!isSelected) onSelect(days) },
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = Spacing.minTouchTarget)
                    .semantics { this.selected = isSelected },
                shape = RoundedCornerShape(Spacing.pill),
                // Text colors follow onPrimary/dim roles from the theme.
                color = if (isSelected) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.semantics.line
                },
                contentColor = if (isSelected) {
                    MaterialTheme.colorScheme.onPrimary
                } else {
                    MaterialTheme.semantics.dim
                },
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Text(
                        text = windowLabel(days),
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
        }
    }
}

/** The fixed 7/30/90 windows have their own labels; any other day count
 *  gets the generic "N days" label. */
@Composable
private fun windowLabel(days: Int): String = when (days) {
    7 -> stringResource(R.string.insights_window_7)
    30 -> stringResource(R.string.insights_window_30)
    90 -> stringResource(R.string.insights_window_90)
    else -> stringResource(R.string.insights_window_days, days)
}

@Composable
private fun InsightsContent(
    d: InsightsRepository.InsightsData,
    stale: Boolean,
    windowDays: Int,
    modifier: Modifier = Modifier,
) {
    val summary = d.summary
    // The content scrolls on its own; the bottom padding adds LocalBottomInset so the last card is
    // not covered by whatever that inset reports.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Spacing.md)
            .padding(bottom = Spacing.lg + LocalBottomInset.current),
        verticalArrangement = Arrangement.spacedBy(Spacing.md),
        horizontalAlignment = Alignment.Start,
    ) {
        // The body stays visible while the background fetch fails: a small
        // neutral note says the figures are old.
        if (stale) {
            InlineBanner(text = stringResource(R.string.insights_stale), tone = BannerTone.NEUTRAL)
        }
        // Emptiness is judged from the summary's totalCalls, not from the call list, so a window
        // with zero calls shows the empty state even if records exist.
        if (summary.totalCalls == 0) {
            // No retry here: this branch shows loaded data with zero calls;
            // a failure with no data shows a PortalErrorNotice instead.
            EmptyState(
                title = stringResource(R.string.insights_empty),
                hint = stringResource(R.string.insights_empty_hint),
            )
        } else {
            HeroStats(summary)
            ActivityLine(summary)
            PeakHoursCard(summary.peakHours)
            OutcomeMix(summary)
            // The call list is trimmed to the window on the device; records whose date fails to
            // parse are kept.
            RecentCalls(withinLast(d.calls, windowDays))
        }
    }
}

// Consistent card height so the headline figures stay scannable as a column
// regardless of content length.
private val STAT_CARD_MIN_HEIGHT = 104.dp

@Composable
private fun HeroStats(summary: PortalCallSummary) {
    // A rounded whole percent of answered over total calls, e.g. 37 of 52 gives 71.15, shown as
    // 71.
    val answerRate = answerRate(summary)
    // Two even rows of two cards: all four headline figures (talk time,
    // calls, spend, answer rate) get equal billing.
    Column(
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
            verticalAlignment = Alignment.Top,
        ) {
            StatCard(
                label = stringResource(R.string.insights_talk_time),
                value = summary.totalMinutes.toString(), // unit: minutes
                unit = stringResource(R.string.insights_minutes_unit),
                modifier = Modifier.weight(1f),
            )
            StatCard(
                label = stringResource(R.string.insights_calls_made),
                value = summary.totalCalls.toString(),
                modifier = Modifier.weight(1f),
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
            verticalAlignment = Alignment.Top,
        ) {
            StatCard(
                label = stringResource(R.string.insights_spent),
                value = groupedMoney(summary.totalSpendUsd, "USD"),
                hint = stringResource(R.string.insights_spent_hint),
                modifier = Modifier.weight(1f),
            )
            StatCard(
                label = stringResource(R.string.insights_answer_rate),
                value = stringResource(R.string.insights_percent, answerRate),
                hint = stringResource(R.string.insights_answer_rate_hint, summary.answered, summary.totalCalls),
                modifier = Modifier.weight(1f),
            )
        }
    }
}

@Composable
private fun StatCard(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    unit: String? = null,
    hint: String? = null,
) {
    // Cards in a row are not forced to equal heights; the minimum height keeps short cards at
    // 104dp so both rows line up in the usual case.
    ZalnetraCard(modifier.heightIn(min = STAT_CARD_MIN_HEIGHT)) {
        Column(
            modifier = Modifier.padding(Spacing.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Eyebrow(label)
            Spacer(Modifier.height(Spacing.xs))
            // Bottom-align the unit next to the figure: it belongs with the
            // number, not floating beside the whole stack.
            Row(verticalAlignment = Alignment.Bottom) {
                Text(value, style = MaterialTheme.typography.displaySmall)
                if (unit != null) {
                    Spacer(Modifier.width(Spacing.xs))
                    Text(
                        unit,
                        style = MaterialTheme.typography.titleSmall,
                        color = MaterialTheme.semantics.dim,
                        modifier = Modifier.padding(bottom = Spacing.xs),
                    )
                }
            }
            if (hint != null) {
                Text(hint, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.semantics.dim)
            }
        }
    }
}

@Composable
private fun ActivityLine(summary: PortalCallSummary) {
    // The count is passed twice: once to select the plural form and once as the format argument.
    val days = pluralStringResource(R.plurals.insights_active_days, summary.activeDays, summary.activeDays)
    // avgDurationSec is in seconds; CallCopy.duration turns it into the displayed text.
    val avg = stringResource(R.string.insights_avg_call, CallCopy.duration(summary.avgDurationSec))
    Text(
        text = "$days · $avg",
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.semantics.dim,
        modifier = Modifier.padding(horizontal = Spacing.xs),
    )
}

@Composable
private fun OutcomeMix(summary: PortalCallSummary) {
    // With no disposition entries the whole card is left out, not shown empty.
    if (summary.byDisposition.isEmpty()) return
    ZalnetraCard {
        Column(modifier = Modifier.padding(Spacing.md), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Eyebrow(stringResource(R.string.insights_outcomes_title))
            Spacer(Modifier.height(Spacing.sm))
            for (d in summary.byDisposition) {
                val outcome = callOutcome(d.disposition)
                // Each share is against totalCalls and rounded on its own, so shares need not sum
                // to 100: three outcomes of 1 call each over 3 calls show 33, 33 and 33.
                val pct = percent(d.count, summary.totalCalls)
                // Colored dot, outcome, count and share of all calls per row.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = Spacing.sm),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier
                            .size(Spacing.sm + Spacing.xs)
                            .background(outcome.color(), CircleShape),
                    )
                    Spacer(Modifier.width(Spacing.sm + Spacing.xs))
                    Text(outcome.text(), style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
                    Text(d.count.toString(), style = MaterialTheme.typography.titleSmall)
                    Spacer(Modifier.width(Spacing.sm))
                    Text(
                        stringResource(R.string.insights_percent, pct),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.semantics.dim,
                        modifier = Modifier.width(PERCENT_COLUMN_WIDTH),
                        textAlign = TextAlign.End,
                    )
                }
            }
        }
    }
}

// Fixed width so the outcome mix's percent column lines up across rows.
private val PERCENT_COLUMN_WIDTH = 44.dp

@Composable
private fun RecentCalls(calls: List<PortalCallRecord>) {
    ZalnetraCard {
        Column(modifier = Modifier.padding(vertical = Spacing.md), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Eyebrow(stringResource(R.string.insights_recent_title), Modifier.padding(horizontal = Spacing.md))
            Spacer(Modifier.height(Spacing.sm))
            // This empty case arises when none of the records fall inside the window after
            // filtering.
            if (calls.isEmpty()) {
                Text(
                    stringResource(R.string.insights_recent_empty),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.semantics.dim,
                    modifier = Modifier.padding(horizontal = Spacing.md),
                )
            } else {
                // Dividers go between rows only, never above the first.
                calls.forEachIndexed { index, rec ->
                    if (index > 0) RowDivider(Modifier.padding(horizontal = Spacing.md))
                    CallRow(rec)
                }
            }
        }
    }
}

@Composable
private fun CallRow(rec: PortalCallRecord) {
    // Only the exact value "in" counts as incoming; any other direction, blank included, is
    // labelled outgoing.
    val incoming = rec.direction == "in"
    val outcome = callOutcome(rec.disposition)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.md, vertical = Spacing.sm + Spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // A blank destination falls back to the unknown label so the row never shows an empty
            // first line.
            Text(rec.dst.ifBlank { stringResource(R.string.insights_recent_unknown) }, style = MaterialTheme.typography.bodyLarge)
            Text(
                "${stringResource(if (incoming) R.string.recents_incoming else R.string.recents_outgoing)} · ${formatCallTimestamp(rec.callDate)}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.semantics.dim,
            )
        }
        Spacer(Modifier.width(Spacing.sm))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
            // Shows the billed seconds, not the total ring time.
            Text(CallCopy.duration(rec.billsec), style = MaterialTheme.typography.titleSmall)
            // Outcome is shown as text in the call's semantic color.
            Text(
                outcome.text(),
                style = MaterialTheme.typography.bodySmall,
                color = outcome.color(),
            )
        }
    }
}

@Composable
private fun InsightsSkeleton(modifier: Modifier = Modifier) {
    // Mirrors the resolved layout's shape so the skeleton->content swap
    // settles in place instead of jumping.
    Column(
        modifier = modifier.fillMaxSize().padding(horizontal = Spacing.md),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        horizontalAlignment = Alignment.Start,
    ) {
        // Same two-even-rows-of-two shape as HeroStats.
        repeat(2) {
            // Two rows of two placeholders at STAT_CARD_MIN_HEIGHT, matching HeroStats, so the
            // swap to content keeps its place.
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                verticalAlignment = Alignment.Top,
            ) {
                repeat(2) {
                    Skeleton(height = STAT_CARD_MIN_HEIGHT, modifier = Modifier.weight(1f))
                }
            }
        }
        // A 148dp block and three 44dp bars stand in for the cards below the stats.
        Spacer(Modifier.height(Spacing.xs))
        // Placeholders for the cards below the stats.
        Skeleton(height = 148.dp)
        Spacer(Modifier.height(Spacing.xs))
        repeat(3) { Skeleton(height = 44.dp) }
    }
}

private fun answerRate(summary: PortalCallSummary): Int = percent(summary.answered, summary.totalCalls)

/**
 * A whole of zero or less returns 0 rather than dividing by zero; the double math avoids Int
 * overflow on part * 100, and roundToInt rounds halves up, so 1 of 8 is 12.5 and shows 13.
 */
private fun percent(part: Int, whole: Int): Int =
    if (whole <= 0) 0 else ((part * 100.0) / whole).roundToInt()

/**
 * Keeps calls strictly after now minus the given days, each day counted as 24 hours on the Instant
 * timeline, in their original order.
 */
private fun withinLast(calls: List<PortalCallRecord>, days: Int): List<PortalCallRecord> {
    val cutoff = Instant.now().minus(days.toLong(), ChronoUnit.DAYS)
    return calls.filter {
        // Instant.parse only accepts ISO-8601 instants; a record that fails to parse is kept
        // rather than dropped, so a bad date never hides a call.
        runCatching { Instant.parse(it.callDate).isAfter(cutoff) }.getOrDefault(true)
    }
}
