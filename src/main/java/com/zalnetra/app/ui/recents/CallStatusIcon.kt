/*
 * Builds a call-history status badge in Compose. CallStatusIcon first picks a circle tint, an
 * accent colour and a spoken label from the call kind and the video flag. It then draws a glyph on
 * a Canvas centred in the circle. The private DrawScope helpers arrow and camera place every point
 * as a fraction of the Canvas width, so the glyph scales with GLYPH.
 */
package com.zalnetra.app.ui.recents

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.zalnetra.app.R
import com.zalnetra.app.ui.semantics

/**
 * Status badge: a tinted circle with an arrow, bar or camera glyph.
 * Voice calls use blue/red/amber tints; video calls render with a camera
 * glyph and green/red/amber tints. Colors come from the app's semantic
 * tokens, resolved at composition.
 */
@Composable
internal fun CallStatusIcon(kind: CallKind, video: Boolean, modifier: Modifier = Modifier) {
    val s = MaterialTheme.semantics
    // For video, only MISSED and NO_ANSWER_OUT get their own tint, and every other kind falls to
    // green. The voice branch has no else, so a new CallKind value won't compile until it is
    // listed here and in the two whens below.
    val circle = if (video) when (kind) {
        CallKind.MISSED -> s.redTint
        CallKind.NO_ANSWER_OUT -> s.amberTint
        else -> s.greenTint
    } else when (kind) {
        CallKind.OUTGOING, CallKind.INCOMING -> s.blueTint
        CallKind.MISSED, CallKind.FAILED -> s.redTint
        CallKind.BUSY, CallKind.NO_ANSWER_OUT -> s.amberTint
    }
    val accent = if (video) when (kind) {
        CallKind.MISSED -> s.red
        CallKind.NO_ANSWER_OUT -> s.amberDeep
        else -> s.greenDeep
    } else when (kind) {
        CallKind.OUTGOING, CallKind.INCOMING -> s.blue
        CallKind.MISSED, CallKind.FAILED -> s.red
        CallKind.BUSY, CallKind.NO_ANSWER_OUT -> s.amberDeep
    }
    // Video calls get just two labels, and voice NO_ANSWER_OUT reads the same label as OUTGOING
    // even though its tint is amber.
    val label = stringResource(
        if (video) when (kind) {
            CallKind.MISSED -> R.string.calls_status_missed_video
            else -> R.string.calls_status_video
        } else when (kind) {
            CallKind.OUTGOING -> R.string.calls_status_outgoing
            CallKind.INCOMING -> R.string.calls_status_incoming
            CallKind.MISSED -> R.string.calls_status_missed
            CallKind.FAILED -> R.string.calls_status_failed
            CallKind.BUSY -> R.string.calls_status_busy
            CallKind.NO_ANSWER_OUT -> R.string.calls_status_outgoing
        }
    )
    // The label sits on the Box's semantics, so the whole badge is announced as one item; the
    // Canvas carries none of its own.
    Box(
        modifier = modifier
            .size(CIRCLE)
            .background(circle, CircleShape)
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) {
        Canvas(Modifier.size(GLYPH)) {
            val w = size.width
            // Stroke is 17% of the glyph width, so a 20.dp glyph gets a 3.4.dp line.
            val stroke = w * 0.17f

            // Leaving the lambda here skips the kind-based drawing, so every video call shows the
            // camera whatever its kind.
            if (video) {
                camera(accent, w)
                return@Canvas
            }

            when (kind) {
                CallKind.OUTGOING, CallKind.NO_ANSWER_OUT -> {
                    // arrow up-right: ↗
                    arrow(accent, stroke, w, upRight = true)
                }
                CallKind.INCOMING, CallKind.MISSED, CallKind.FAILED -> {
                    // arrow down-left: ↙
                    arrow(accent, stroke, w, upRight = false)
                }
                // A horizontal bar across the middle, from 22% to 78% of the width.
                CallKind.BUSY -> {
                    drawLine(
                        accent, Offset(0.22f * w, 0.5f * w), Offset(0.78f * w, 0.5f * w),
                        strokeWidth = stroke, cap = StrokeCap.Round,
                    )
                }
            }
        }
    }
}

private fun DrawScope.arrow(color: Color, stroke: Float, w: Float, upRight: Boolean) {
    // a and b mark 24% and 76% of the width; for w = 50 px they are 12 and 38, and the shaft runs
    // between the opposite corners (12,38) and (38,12).
    val a = 0.24f * w
    val b = 0.76f * w
    val from = if (upRight) Offset(a, b) else Offset(b, a)
    val to = if (upRight) Offset(b, a) else Offset(a, b)
    // Both head arms start at the tip. One runs along the tip's row and the other along its
    // column, giving a right-angled head. The down-left case mirrors the up-right one.
    val head = if (upRight) Offset(0.42f * w, a) to Offset(b, 0.58f * w)
               else Offset(0.58f * w, b) to Offset(a, 0.42f * w)
    drawLine(color, from, to, strokeWidth = stroke, cap = StrokeCap.Round)
    drawLine(color, to, head.first, strokeWidth = stroke, cap = StrokeCap.Round)
    drawLine(color, to, head.second, strokeWidth = stroke, cap = StrokeCap.Round)
}

/** Small video-camera glyph: rounded body + trapezoid lens box. */
private fun DrawScope.camera(color: Color, w: Float) {
    // The body spans x from 0.10w to 0.62w and y from 0.30w to 0.70w, so it is centred vertically;
    // its corner radius reuses the 0.10w offset.
    val bodyLeft = 0.10f * w
    drawRoundRect(
        color,
        topLeft = Offset(bodyLeft, 0.30f * w),
        size = Size(0.52f * w, 0.40f * w),
        cornerRadius = CornerRadius(bodyLeft),
    )
    // The lens begins at 0.68w, leaving a 0.06w gap after the body. It widens from a 0.12w edge to
    // a 0.44w edge at 0.90w and is drawn filled.
    val lens = Path().apply {
        moveTo(0.68f * w, 0.44f * w)
        lineTo(0.90f * w, 0.28f * w)
        lineTo(0.90f * w, 0.72f * w)
        lineTo(0.68f * w, 0.56f * w)
        close()
    }
    drawPath(lens, color)
}

/**
 * The glyph is half the circle's size and is centred by the Box alignment.
 */
private val CIRCLE = 40.dp
private val GLYPH = 20.dp
