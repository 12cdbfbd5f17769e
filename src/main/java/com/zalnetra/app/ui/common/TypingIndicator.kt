/*
 * Draws an endless three-dot typing animation in a chat-style bubble. A single infinite transition
 * owns the clock, and each dot registers its own keyframed float on it. That float drives both the
 * dot's upward offset and its opacity, so the motion and the fade stay in step.
 */
package com.zalnetra.app.ui.common

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics

private const val DOTS = 3
private const val STAGGER_MS = 200
/**
 * The keyframe times come from this value: the peak is at 1200 × 2 / 5 = 480 ms, the return to 0
 * at 960 ms, and the final 240 ms is rest.
 */
private const val CYCLE_MS = 1200

/**
 * Three dots that rise and fade in sequence inside a rounded bubble. One shared
 * clock, the three dots staggered `STAGGER_MS` apart, looping forever.
 *
 * [label] is the content description announced to screen readers.
 */
@Composable
fun TypingIndicator(
    label: String,
    modifier: Modifier = Modifier,
) {
    val palette = MaterialTheme.semantics
    // Remembered, so the clock survives recomposition.
    val transition = rememberInfiniteTransition(label = "typing")

    // The bottom-start corner is 6 dp against 18 dp on the others, which gives the bubble a tail
    // at its lower start.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(18.dp, 18.dp, 18.dp, 6.dp))
            .background(palette.card)
            .padding(horizontal = Spacing.md, vertical = 13.dp)
            .semantics { contentDescription = label },
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // initialValue and targetValue are both 0 because the keyframes alone shape the curve.
        // StartOffset delays each dot's first cycle by index × STAGGER_MS (0, 200 and 400 ms).
        // Every dot then repeats on the same 1200 ms period, so the gap between dots persists.
        repeat(DOTS) { index ->
            // Linear rise over the first 2/5 of the cycle, fall over the next 2/5,
            // then rest at 0 for the remainder.
            val progress = transition.animateFloat(
                initialValue = 0f,
                targetValue = 0f,
                animationSpec = infiniteRepeatable(
                    animation = keyframes {
                        durationMillis = CYCLE_MS
                        0f at 0
                        1f at CYCLE_MS * 2 / 5
                        0f at CYCLE_MS * 4 / 5
                    },
                    repeatMode = RepeatMode.Restart,
                    initialStartOffset = StartOffset(index * STAGGER_MS),
                ),
                label = "dot$index",
            )
            // At progress 1 the dot sits 3 dp higher at full opacity. At rest it is back on its
            // baseline at 0.25 alpha, so it never fully disappears.
            Box(
                modifier = Modifier
                    .offset(y = (-3).dp * progress.value)
                    .alpha(0.25f + 0.75f * progress.value)
                    .size(7.dp)
                    .clip(CircleShape)
                    .background(palette.dim),
            )
        }
    }
}
