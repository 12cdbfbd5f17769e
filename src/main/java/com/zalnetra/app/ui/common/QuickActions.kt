/*
 * Renders a full-width row of up to four tappable tiles, each an icon in a rounded, tinted square
 * above a one-line label. QuickActions trims the list and gives every tile equal weight so they
 * share the row width. QuickActionTile resolves its colors, falling back to the theme's primary
 * container pair when an action leaves a color unspecified, and hooks the action's onClick to the
 * whole tile.
 */
package com.zalnetra.app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zalnetra.app.ui.Spacing

@Composable
fun QuickActions(
    actions: List<QuickAction>,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
        verticalAlignment = Alignment.Top,
    ) {
        // Actions beyond the fourth are not shown; weight(1f) splits the width evenly, so three
        // actions each get a third of the row minus the two gaps.
        actions.take(4).forEach { action ->
            QuickActionTile(action = action, modifier = Modifier.weight(1f))
        }
    }
}

@Composable
private fun QuickActionTile(action: QuickAction, modifier: Modifier = Modifier) {
    // Color.Unspecified means "use the theme default", so an action whose tint is Unspecified gets
    // primaryContainer and, on the next line, onPrimaryContainer for the icon.
    val tint = action.tint.takeIf { it != Color.Unspecified }
        ?: MaterialTheme.colorScheme.primaryContainer
    val contentTint = action.contentTint.takeIf { it != Color.Unspecified }
        ?: MaterialTheme.colorScheme.onPrimaryContainer

    Column(
        modifier = modifier
            .clip(RoundedCornerShape(Spacing.md))
            .clickable(onClick = action.onClick)
            .then(
                // Expose the action label to TalkBack as the click description.
                Modifier.semantics(mergeDescendants = false) {
                    onClick(label = action.label, action = null)
                },
            )
            .padding(horizontal = 0.dp, vertical = Spacing.sm),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(52.dp)
                .background(tint, RoundedCornerShape(Spacing.md)),
            contentAlignment = Alignment.Center,
        ) {
            // The icon has no description of its own because the label text below names the
            // action.
            Icon(imageVector = action.icon, contentDescription = null, tint = contentTint)
        }
        Spacer(Modifier.height(Spacing.xs + 2.dp))
        // Labels are limited to one line so that tiles in the same row keep the same height.
        Text(
            text = action.label,
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.labelMedium,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
    }
}
