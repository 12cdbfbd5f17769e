package com.zalnetra.app.ui.contacts

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zalnetra.app.R
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics

/**
 * Reusable pieces shared by the Contacts surfaces: the circular and
 * full-width action buttons and the on-Zalnetra badge.
 */

/** Height of the circular dialog-row buttons. */
private val MINI_BUTTON = 34.dp

/** Glyph inside a circular dialog-row button. */
private val MINI_GLYPH = 18.dp

/** Height of a full-width action button. */
private val ACTION_HEIGHT = 52.dp

/** Glyph inside a full-width action button. */
private val ACTION_GLYPH = 20.dp

/** The phone handset glyph - voice call. */
@Composable
fun voicePainter(): Painter =
    rememberVectorPainter(Icons.Filled.Call)

/** The app's camera glyph - video call. */
@Composable
fun videoPainter(): Painter =
    painterResource(R.drawable.ic_videocam)

/** What tapping the video action tells the user, in the right words. */
fun videoUnavailableMessage(onZalnetra: Boolean): Int =
    if (onZalnetra) R.string.contacts_video_soon else R.string.contacts_video_pstn

/**
 * A circular secondary action inside a minimum-size touch target, announced
 * as a button with its own content description.
 */
@Composable
fun MiniAction(
    painter: Painter,
    contentDescription: String,
    containerColor: Color,
    tint: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The outer box is the tappable area at the minimum touch-target size, larger than the visible
    // circle. Clipping it to a circle before clickable keeps the ripple round instead of square.
    Box(
        modifier = modifier
            .size(Spacing.minTouchTarget)
            .clip(CircleShape)
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // This is only the visible disc, 34dp centred in the touch target. It is filled but not
        // clickable, so taps on the margin around it still land on the outer box.
        Box(
            modifier = Modifier
                .size(MINI_BUTTON)
                .background(containerColor, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painter,
                contentDescription = contentDescription,
                modifier = Modifier.size(MINI_GLYPH),
                tint = tint,
            )
        }
    }
}

/**
 * The full-width primary action.
 *
 * The pill is clipped as well as filled so the ripple stays inside the
 * corners.
 *
 * With [label] the glyph is decorative and the text carries the meaning;
 * without it the glyph is the action and needs a description of its own.
 */
@Composable
fun GradientAction(
    brush: Brush,
    contentColor: Color,
    painter: Painter,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
) {
    // The clip and the fill share one shape, so the ripple edge and the painted pill line up
    // exactly.
    val shape = RoundedCornerShape(Spacing.pill)
    // Padding comes after clickable, so the inset margin is tappable too. Content is centred in
    // both directions, so an icon-only button keeps its glyph in the middle.
    Row(
        modifier = modifier
            .height(ACTION_HEIGHT)
            .clip(shape)
            .background(brush, shape)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = Spacing.md),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When a label is shown, a null description keeps screen readers from announcing the
        // action twice.
        Icon(
            painter = painter,
            contentDescription = if (label == null) contentDescription else null,
            modifier = Modifier.size(ACTION_GLYPH),
            tint = contentColor,
        )
        if (label != null) {
            Spacer(Modifier.width(Spacing.sm))
            // One ellipsized line keeps a long label from growing the button past its fixed 52dp
            // height.
            Text(
                text = label,
                color = contentColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}

/** Badge marking a contact that is on Zalnetra. */
@Composable
internal fun OnZalnetraBadge(modifier: Modifier = Modifier) {
    // The badge colours come from the theme's semantics set rather than the Material colour
    // scheme.
    val palette = MaterialTheme.semantics
    Text(
        text = stringResource(R.string.contacts_on_zalnetra),
        modifier = modifier
            .background(palette.greenTint, RoundedCornerShape(Spacing.pill))
            .padding(horizontal = Spacing.sm, vertical = 3.dp),
        color = palette.greenDeep,
        style = MaterialTheme.typography.labelSmall,
    )
}
