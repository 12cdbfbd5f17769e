/*
 * Draws a card of vertical bars, one for each of the busiest hours in a list of PeakHour values.
 * PeakHoursCard chooses and orders the bars once for each input list and takes the largest count
 * as the scale that every bar shares. It also reads the system animator setting and passes the
 * scale and that flag to PeakBar for each bar. PeakBar sizes and animates its own bar, and
 * hourLabel builds the hour text that is both shown and announced.
 */
package com.zalnetra.app.ui.insights

import android.provider.Settings
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp
import com.zalnetra.app.R
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.Eyebrow
import com.zalnetra.app.ui.common.ZalnetraCard
import com.zalnetra.app.ui.semantics
import com.zalnetra.platformapi.PeakHour

/**
 * The busiest hours, drawn as small vertical bars. The busiest eight are shown
 * and then put back in clock order.
 *
 * Each bar and its labels collapse into a single content description. When
 * animations are turned off the bars simply take their final height.
 */
@Composable
fun PeakHoursCard(
    hours: List<PeakHour>,
    modifier: Modifier = Modifier,
) {
    // An empty list draws nothing, and this return also keeps maxOf below from throwing on an
    // empty list.
    if (hours.isEmpty()) return

    val bars = remember(hours) {
        // The bars are recomputed only when hours changes. With ten entries, the two lowest counts
        // are dropped before the clock-order sort. Because the sort is stable, ties at the cutoff
        // keep whichever entries come first in the input.
        hours.sortedByDescending { it.count }.take(MAX_BARS).sortedBy { it.hour }
    }
    // The floor of 1 keeps the division in PeakBar from being by zero when every count is 0, so
    // each ratio becomes 0 and not NaN.
    val busiest = remember(bars) { bars.maxOf { it.count }.coerceAtLeast(1) }
    val animate = rememberAnimationsEnabled()

    ZalnetraCard(modifier = modifier) {
        Column(modifier = Modifier.padding(Spacing.md)) {
            Eyebrow(stringResource(R.string.insights_peak_title))
            Spacer(Modifier.height(Spacing.md))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                verticalAlignment = Alignment.Bottom,
            ) {
                bars.forEach { hour ->
                    PeakBar(hour = hour, busiest = busiest, animate = animate, modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

@Composable
private fun PeakBar(
    hour: PeakHour,
    busiest: Int,
    animate: Boolean,
    modifier: Modifier = Modifier,
) {
    val label = hourLabel(hour.hour)
    // The count is passed twice, once to pick the plural form and once as a format argument after
    // the label.
    val announcement = pluralStringResource(R.plurals.insights_peak_bar, hour.count, label, hour.count)
    // For example, a count of 30 against a busiest count of 120 gives 0.25. The clamp stops a
    // negative count from giving a negative height.
    val ratio = (hour.count.toFloat() / busiest).coerceIn(0f, 1f)
    val spec: AnimationSpec<Float> = if (animate) tween<Float>(durationMillis = 420) else snap()
    val fraction by animateFloatAsState(targetValue = ratio, animationSpec = spec, label = "peak-bar")

    Column(
        modifier = modifier.clearAndSetSemantics { contentDescription = announcement },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = hour.count.toString(),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.semantics.dim,
        )
        Spacer(Modifier.height(Spacing.xs))
        // The height is BAR_AREA scaled by fraction, with MIN_BAR as the floor. A fraction of 0.25
        // gives 22dp, and 0.02 gives 1.76dp, which is raised to 4dp so a quiet hour still shows a
        // bar.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height((BAR_AREA * fraction).coerceAtLeast(MIN_BAR))
                .background(
                    color = MaterialTheme.colorScheme.primary,
                    shape = RoundedCornerShape(topStart = Spacing.xs, topEnd = Spacing.xs),
                ),
        )
        Spacer(Modifier.height(Spacing.xs))
        Text(
            text = label,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.semantics.dim,
        )
    }
}

/** The 12-hour AM/PM label for an hour, wrapped into 0–23 first. */
@Composable
private fun hourLabel(hour: Int): String {
    // The double modulo also wraps negative input. Here -1 becomes 23, and 25 becomes 1.
    val h = ((hour % 24) + 24) % 24
    val twelve = h % 12
    // Hour 0 reads as 12 AM, 12 as 12 PM and 13 as 1 PM.
    val twelveHour = if (twelve == 0) 12 else twelve
    return stringResource(if (h < 12) R.string.insights_hour_am else R.string.insights_hour_pm, twelveHour)
}

@Composable
private fun rememberAnimationsEnabled(): Boolean {
    // Previews report animations as off, so bars draw at full height and Settings is never read.
    if (LocalInspectionMode.current) return false
    val context = LocalContext.current
    // The setting is read once for each context and defaults to 1 when it is absent. Only a scale
    // of exactly 0 counts as disabled.
    return remember(context) {
        Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f,
        ) != 0f
    }
}

/**
 * This cap is applied before the bars are put back in clock order.
 */
private const val MAX_BARS = 8

/**
 * This is the height a bar reaches at a ratio of 1, which is the busiest hour shown.
 */
private val BAR_AREA = 88.dp

private val MIN_BAR = 4.dp
