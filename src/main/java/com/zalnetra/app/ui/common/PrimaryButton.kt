/*
 * Renders the main call-to-action as a clickable Row, clipped to a pill. It is filled with the
 * voice gradient when enabled and with the flat line colour when not. The Row holds either the
 * label with an optional arrow or a spinner. The enabled and loading flags together decide the
 * colours and whether taps are accepted. The optional pulse is applied through graphicsLayer, so
 * the swelling never changes the space the button takes in layout.
 */
package com.zalnetra.app.ui.common

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import com.zalnetra.app.ui.Gradients
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics

/**
 * The screen's one filled action: a blue pill. A spinner replaces the label while [loading], and
 * the button takes no taps while disabled or loading. [compact] is the shorter inline size,
 * [pulse] breathes gently to draw the eye, [showArrow] adds a trailing arrow.
 */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    compact: Boolean = false,
    pulse: Boolean = false,
    showArrow: Boolean = false,
) {
    // Ink follows enabled only, not loading, so a loading button keeps its white spinner on the
    // gradient.
    val ink = if (enabled) Color.White else MaterialTheme.semantics.dim
    // The infinite transition is created only when pulse is true; otherwise scale stays null and
    // the graphicsLayer block leaves the scale at 1. When pulsing, the scale runs from 1.0 to 1.04
    // over 900 ms and back again, a 4% swell.
    val scale = if (pulse) {
        rememberInfiniteTransition(label = "pulse").animateFloat(
            initialValue = 1f,
            targetValue = 1.04f,
            animationSpec = infiniteRepeatable(tween(900), RepeatMode.Reverse),
            label = "scale",
        )
    } else null
    // Modifier order matters here. Clip comes before background and clickable, so the fill and the
    // ripple stay inside the pill. Padding comes last, so the padded area is part of the touch
    // target. Compact buttons use the minimum touch height; full-size ones add Spacing.sm to it.
    Row(
        modifier = modifier
            .graphicsLayer { scale?.value?.let { scaleX = it; scaleY = it } }
            .heightIn(min = if (compact) Spacing.minTouchTarget else Spacing.minTouchTarget + Spacing.sm)
            .clip(RoundedCornerShape(Spacing.pill))
            .background(if (enabled) Gradients.voice else SolidColor(MaterialTheme.semantics.line))
            .clickable(enabled = enabled && !loading, role = Role.Button, onClick = onClick)
            .padding(horizontal = if (compact) Spacing.md else Spacing.lg),
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // While loading, clickable is already off and the spinner replaces both the text and the
        // arrow, so a second tap cannot fire onClick during the request.
        if (loading) {
            CircularProgressIndicator(Modifier.size(Spacing.md + Spacing.xs), color = ink, strokeWidth = Spacing.hairline * 2)
        } else {
            Text(
                text = text,
                style = if (compact) MaterialTheme.typography.titleSmall else MaterialTheme.typography.labelLarge,
                color = ink,
                maxLines = 1,
            )
            // The arrow has no content description because the label already names the action. The
            // AutoMirrored icon flips in right-to-left layouts.
            if (showArrow) Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null, tint = ink)
        }
    }
}
