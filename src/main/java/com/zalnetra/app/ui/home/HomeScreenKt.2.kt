package com.zalnetra.app.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.zalnetra.app.R
import com.zalnetra.app.portal.AnnouncementPrefs
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics
import com.zalnetra.app.ui.common.Eyebrow
import com.zalnetra.app.ui.common.RowDivider
import com.zalnetra.app.ui.common.ZalnetraCard
import com.zalnetra.platformapi.PortalAnnouncement

private fun readDismissedIds(state: MutableState<Set<String>>): Set<String> = state.value

/**
 * Dismisses [announcement]: records it in [prefs] and adds its id to the
 * in-view dismissed set so the card disappears immediately.
 */
private fun dismissAnnouncement(
    prefs: AnnouncementPrefs,
    announcement: PortalAnnouncement,
    state: MutableState<Set<String>>,
) {
    // Persist the dismissal first, then hide the card in this view. Set + builds a new set rather
    // than changing the current one, and a repeated id leaves its contents unchanged.
    prefs.dismiss(announcement.id)
    setDismissedIds(state, readDismissedIds(state) + announcement.id)
}

private fun isTogglePressed(state: MutableState<Boolean>): Boolean = state.value

private fun setTogglePressed(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isDetailsShown(state: MutableState<Boolean>): Boolean = state.value

private fun setDetailsShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * A home section: an eyebrow label; the section's headline [summary]; and a
 * toggle row that reveals the full [content] below a divider when [expanded].
 */
@Composable
private fun CollapsibleSection(
    eyebrow: String,
    summary: String,
    expanded: Boolean,
    onToggle: () -> Unit,
    content: @Composable () -> Unit,
) {
    Column {
        Eyebrow(text = eyebrow)
        Spacer(Modifier.height(Spacing.xs))
        ZalnetraCard {
            val state =
                stringResource(if (expanded) R.string.home_section_collapse else R.string.home_section_expand)
            // clickable comes before padding, so the whole padded row, at least minTouchTarget
            // tall, takes taps.
            val toggleSemantics = Modifier
                .fillMaxWidth()
                .heightIn(min = Spacing.minTouchTarget)
                .clickable(onClick = onToggle)
                .semantics {
                    // Screen readers hear the section name plus the action a tap performs, since
                    // the string flips with expanded.
                    contentDescription = "$eyebrow. $state"
                }
                .padding(horizontal = Spacing.cardPadding, vertical = Spacing.sm + Spacing.xs)
            Row(
                modifier = toggleSemantics,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) lets the summary take the leftover width, keeping the arrow at the
                // row's end.
                Text(
                    text = summary,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium,
                )
                // The icon carries no description because the row's description already states
                // expand or collapse. Otherwise it would be announced twice.
                Icon(
                    imageVector = if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                    contentDescription = null,
                    tint = MaterialTheme.semantics.dim,
                )
            }
            // Collapsed content is not composed at all, not just hidden.
            if (expanded) {
                RowDivider()
                content()
            }
        }
    }
}
