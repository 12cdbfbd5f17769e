/*
 * Draws a pill-shaped selector that gives each option in the list an equal-width segment and
 * reports taps through onSelect. The caller owns the selection: the control keeps no state and
 * only restyles the segment whose option equals selected. The selected segment gets a raised card
 * fill and bolder primary-coloured text.
 */
package com.zalnetra.app.ui.calls

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics

/**
 * Inset between the track edge and the segments, so the line-coloured rim shows around the
 * selected card.
 */
private val TRACK_PADDING = 4.dp
private val SEGMENT_HEIGHT = Spacing.minTouchTarget

@Composable
fun <T> SegmentedControl(
    options: List<T>,
    selected: T,
    onSelect: (T) -> Unit,
    label: @Composable (T) -> String,
    modifier: Modifier = Modifier,
    /** Content description announced for the whole control. */
    contentDescription: String? = null,
) {
    val c = MaterialTheme.semantics
    // Clip comes before background so the fill is rounded, and padding comes after it so the
    // tinted rim stays visible.
    val track = modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(Spacing.pill))
        .background(c.line)
        .padding(TRACK_PADDING)
        .selectableGroup()
    // With mergeDescendants false, each tab stays separately focusable while the row still gets
    // one description.
    val a11y = if (contentDescription != null) {
        Modifier.semantics(mergeDescendants = false) {
            this.contentDescription = contentDescription
        }
    } else {
        Modifier
    }
    Row(
        modifier = track.then(a11y),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        options.forEach { option ->
            val on = option == selected
            // weight(1f) splits the padded width evenly, so three options each take a third. The
            // shadow and fill apply only when selected, and the clip before selectable keeps the
            // click ripple inside the pill.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(SEGMENT_HEIGHT)
                    .then(
                        if (on) Modifier
                            .shadow(3.dp, RoundedCornerShape(Spacing.pill))
                            .background(c.card, RoundedCornerShape(Spacing.pill))
                        else Modifier
                    )
                    .clip(RoundedCornerShape(Spacing.pill))
                    .selectable(
                        selected = on,
                        role = Role.Tab,
                        onClick = { onSelect(option) },
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // label is composable, so each segment's text is resolved inside composition for
                // its own option.
                Text(
                    text = label(option),
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = if (on) FontWeight.ExtraBold else FontWeight.Bold,
                    color = if (on) MaterialTheme.colorScheme.primary else c.dim,
                )
            }
        }
    }
}
