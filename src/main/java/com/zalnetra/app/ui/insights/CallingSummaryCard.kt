/*
 * Shows a tappable tile with minute, call and spend totals for the home window. It first reads a
 * cached summary into remembered state, so the tile can appear at once. A launched effect then
 * reloads the summary off the main thread, but only when the cache is not fresh, and stores the
 * result only on success. Changing that state recomposes the card, which shows or hides it, and
 * the private Figure helper lays out each number above its dimmed label.
 */
package com.zalnetra.app.ui.insights

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalnetra.app.R
import com.zalnetra.app.portal.InsightsRepository
import com.zalnetra.app.portal.PortalRepository
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.Eyebrow
import com.zalnetra.app.ui.common.ZalnetraCard
import com.zalnetra.app.ui.money.groupedMoney
import com.zalnetra.app.ui.semantics
import com.zalnetra.platformapi.PortalCallSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Small "Calling summary" tile showing the 30-day aggregate read via [InsightsRepository].
 * Hidden entirely when there is no summary yet or no calls in the window. The whole tile taps
 * through to the insights screen.
 */
@Composable
fun CallingSummaryCard(onOpenInsights: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val repository = InsightsRepository.get(context)
    // The remember block runs once while the card stays in composition, so the cached lookup is
    // not repeated on recomposition and any loaded value replaces it.
    var summary: PortalCallSummary? by remember {
        mutableStateOf(repository.cachedSummary(InsightsRepository.HOME_WINDOW_DAYS))
    }

    // Keyed on Unit, the effect runs once per entry into composition rather than on every
    // recomposition.
    LaunchedEffect(Unit) {
        if (repository.summaryIsFresh(InsightsRepository.HOME_WINDOW_DAYS)) return@LaunchedEffect
        // The load runs on the IO dispatcher, and the state is written back after withContext
        // returns. Any result other than Success leaves the previous value in place, so a null
        // cache plus a failed load keeps the tile hidden.
        val result = withContext(Dispatchers.IO) { repository.loadSummary() }
        if (result is PortalRepository.LoadResult.Success) summary = result.data
    }

    // The delegated var is copied to a local so the null check below smart-casts it.
    val s = summary
    if (s == null || s.totalCalls == 0) return

    // One string serves as both the accessibility click label and the visible text, so the two
    // always match.
    val openLabel = stringResource(R.string.insights_summary_open)
    ZalnetraCard(
        modifier =
            modifier.clickable(
                onClickLabel = openLabel,
                onClick = onOpenInsights,
            ),
    ) {
        Column(modifier = Modifier.padding(Spacing.md)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Weight 1f makes the eyebrow fill the row and pushes the open label to the end.
                Eyebrow(
                    stringResource(R.string.insights_summary_eyebrow),
                    modifier = Modifier.weight(1f),
                )
                Text(
                    openLabel,
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
            Spacer(Modifier.height(Spacing.sm))
            // Each Figure gets weight 1f, so the three columns share the width equally.
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.md),
                verticalAlignment = Alignment.Top,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Figure(
                    label = stringResource(R.string.insights_summary_minutes),
                    value = s.totalMinutes.toString(),
                    modifier = Modifier.weight(1f),
                )
                Figure(
                    label = stringResource(R.string.insights_summary_calls),
                    value = s.totalCalls.toString(),
                    modifier = Modifier.weight(1f),
                )
                Figure(
                    label = stringResource(R.string.insights_summary_spent),
                    value = groupedMoney(s.totalSpendUsd, "USD"),
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * Stacks the value in a headline style over a small dimmed label, with a 2dp gap.
 */
@Composable
private fun Figure(label: String, value: String, modifier: Modifier = Modifier) {
    Column(modifier = modifier) {
        Text(value, style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(2.dp))
        Text(
            label,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.semantics.dim,
        )
    }
}
