package com.zalnetra.app.ui.home

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.platform.LocalContext
import com.zalnetra.app.R
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics
import com.zalnetra.platformapi.PortalAnnouncement

/**
 * Dismissible announcement card; "promo" announcements get the green tint,
 * and an optional call-to-action button opens the announcement's link.
 */
@Composable
private fun AnnouncementCard(
    announcement: PortalAnnouncement,
    onDismiss: () -> Unit,
) {
    // Read here because the click lambda below is not composable and cannot read LocalContext.
    val context = LocalContext.current
    // Case-insensitive, so "Promo" and "PROMO" also get the green styling; any other tone uses the
    // plain card.
    val isPromo = announcement.tone.equals("promo", ignoreCase = true)
    val dismissDescription = stringResource(R.string.home_announcement_dismiss)
    // Clip comes before background so the tint follows the rounded corners. Padding runs start,
    // top, end, bottom, so the top and end edges stay tight around the close button.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Spacing.rowRadius))
            .background(if (isPromo) MaterialTheme.semantics.greenTint else MaterialTheme.semantics.card)
            .padding(Spacing.cardPadding, Spacing.sm, Spacing.sm, Spacing.cardPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the title the leftover width, so long titles wrap instead of
            // pushing the close button out.
            Text(
                text = announcement.title,
                style = MaterialTheme.typography.titleMedium,
                color = if (isPromo) MaterialTheme.semantics.greenDeep else MaterialTheme.semantics.text,
                modifier = Modifier.weight(1f),
            )
            IconButton(onClick = onDismiss) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = dismissDescription,
                    tint = MaterialTheme.semantics.dim,
                )
            }
        }
        Text(
            text = announcement.body,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(end = Spacing.md),
        )
        val label = announcement.ctaLabel
        val href = announcement.ctaHref
        // Copying to locals lets the null check smart-cast both values. The button appears only
        // when label and link are both present; empty strings still show it.
        if (label != null && href != null) {
            TextButton(onClick = {
                // Launch failures are ignored.
                runCatching {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(href)))
                }
            }) {
                Text(text = label, color = MaterialTheme.semantics.blueDeep)
            }
        }
    }
}

/**
 * Label above a dimmed value, full width.
 */
@Composable
private fun InfoRow(label: String, value: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Spacing.cardPadding, Spacing.sm + Spacing.xs),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(label, style = MaterialTheme.typography.titleMedium)
        Text(value, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.semantics.dim)
    }
}
