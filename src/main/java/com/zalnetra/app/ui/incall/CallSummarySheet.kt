/*
 * Shows a post-call summary card and runs an auto-dismiss countdown alongside it. A coroutine
 * keyed on the outcome and the pause flag moves a remaining fraction from 1 down to 0, then calls
 * onDismiss. A pointer detector on the card sets the pause flag, which cancels that coroutine and
 * hides the progress bar. Both values are remembered per outcome, so a new outcome restarts the
 * countdown from full. The remote party, quality and call-again inputs each drop their part of the
 * UI when null.
 */
package com.zalnetra.app.ui.incall

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zalnetra.app.R
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics
import com.zalnetra.app.ui.common.Eyebrow
import com.zalnetra.app.ui.common.PrimaryButton
import com.zalnetra.app.ui.common.QualityBars
import com.zalnetra.app.ui.common.ZalnetraCard
import com.zalnetra.app.ui.common.qualityBandLabel
import com.zalnetra.app.ui.common.qualityColour
import com.zalnetra.callkernel.QualityBand

import kotlinx.coroutines.delay

/**
 * The call summary card: an eyebrow, the remote party, the outcome line, the
 * quality meter with its label, and the actions (call again; dismiss). An
 * auto-close timer dismisses it after 9 s unless the user interacts; any
 * pointer event pauses it.
 *
 * Pure presentation: every string is composed from the data passed in.
 */
private const val AUTO_CLOSE_MS = 9_000f
/**
 * At 50 ms per tick, a full 9 000 ms countdown takes about 180 ticks.
 */
private const val TICK_MS = 50L

@Composable
fun CallSummarySheet(
    outcome: String,
    remoteParty: String?,
    quality: QualityBand?,
    onCallAgain: (() -> Unit)?,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Countdown state, reset when the outcome changes.
    var paused by remember(outcome) { mutableStateOf(false) }
    // Fraction of the countdown still left: 1 is full and 0 means expired. The progress bar draws
    // this value.
    var remaining by remember(outcome) { mutableFloatStateOf(1f) }
    // A change of either key cancels the running loop at its next delay. That cancellation stops
    // onDismiss from firing after a pause or an outcome change.
    LaunchedEffect(outcome, paused) {
        if (paused) return@LaunchedEffect
        val started = System.currentTimeMillis()
        val initialRemaining = remaining
        while (remaining > 0f) {
            delay(TICK_MS)
            // Wall-clock time is measured from when this run started, plus the time already used
            // before it. For example, with initialRemaining 0.5 and 1 000 ms passed, elapsed = 1
            // 000 + 4 500 = 5 500, so remaining ≈ 0.389.
            val elapsed = System.currentTimeMillis() - started + ((1f - initialRemaining) * AUTO_CLOSE_MS).toLong()
            // The last tick can overshoot past 9 000 ms. Clamping at zero keeps the bar in range
            // and ends the loop.
            remaining = (1f - elapsed / AUTO_CLOSE_MS).coerceAtLeast(0f)
        }
        // Only reached when the loop runs to zero without being cancelled.
        onDismiss()
    }

    ZalnetraCard(
        modifier = modifier
            .fillMaxWidth()
            .pointerInput(outcome) {
                awaitPointerEventScope {
                    // Runs until the modifier leaves composition. Only the first event has any
                    // effect, since the flag is never set back to false.
                    while (true) {
                        // The Initial pass sees events before the child buttons do and doesn't
                        // consume them. So tapping Call again or Dismiss also pauses the
                        // countdown, and the button still gets the tap.
                        awaitPointerEvent(pass = PointerEventPass.Initial)
                        // Any interaction stops the countdown and keeps the sheet open.
                        paused = true
                    }
                }
            },
    ) {
        Column(
            modifier = Modifier.padding(Spacing.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Eyebrow(stringResource(R.string.call_summary_eyebrow))
            Spacer(Modifier.height(Spacing.xs))
            if (remoteParty != null) {
                Text(text = remoteParty, style = MaterialTheme.typography.titleLarge)
                Spacer(Modifier.height(Spacing.xs))
            }
            Text(
                text = outcome,
                color = MaterialTheme.semantics.dim,
                style = MaterialTheme.typography.bodyMedium,
            )
            if (quality != null) {
                Spacer(Modifier.height(Spacing.sm))
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                    QualityBars(quality)
                    Text(
                        text = stringResource(R.string.call_summary_quality, stringResource(qualityBandLabel(quality))),
                        color = qualityColour(quality),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            Spacer(Modifier.height(Spacing.md))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                verticalAlignment = Alignment.Top,
            ) {
                // With no handler the button is left out, and Dismiss sits alone at the start of
                // the row.
                if (onCallAgain != null) {
                    PrimaryButton(
                        text = stringResource(R.string.call_summary_again),
                        onClick = onCallAgain,
                        modifier = Modifier.weight(1f),
                    )
                }
                TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_dismiss)) }
            }
            // Once the card is paused or the countdown has run out, the bar is removed rather than
            // frozen.
            if (!paused && remaining > 0f) {
                Spacer(Modifier.height(Spacing.sm))
                LinearProgressIndicator(
                    progress = { remaining },
                    modifier = Modifier.fillMaxWidth().height(2.dp),
                    color = MaterialTheme.semantics.line,
                    trackColor = Color.Transparent,
                    drawStopIndicator = {},
                )
            }
        }
    }
}
