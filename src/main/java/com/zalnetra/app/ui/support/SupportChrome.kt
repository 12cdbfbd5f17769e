/*
 * Provides the shared Compose pieces of the support chat: sorting ticket events by author into
 * sides, labelling ticket statuses, drawing pills, message bubbles and centred note lines, and
 * offering phone and email contact. Status text comes from ticketStatusLabel, and StatusPill uses
 * it but falls back to the raw code. HumanFallback keeps one remembered error slot, a string
 * resource id or null. Each button tap overwrites that slot with the result of launch, and the
 * error is rendered as a banner above the contact card.
 */
package com.zalnetra.app.ui.support

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zalnetra.app.R
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.BannerTone
import com.zalnetra.app.ui.common.InlineBanner
import com.zalnetra.app.ui.common.ZalnetraCard
import com.zalnetra.app.ui.semantics
import com.zalnetra.platformapi.SupportTicketEvent

// Shared chrome for the support chat.

/** Author name carried by assistant replies. */
private const val AI_AUTHOR = "assistant"

// Alternate assistant author name; treated exactly like AI_AUTHOR.
private const val LEGACY_AI_AUTHOR = "tala-ai"

// Widest a bubble may get, as a fraction of the row width.
private const val BUBBLE_MAX_WIDTH = 0.85f

/**
 * The order of checks matters. The assistant names are matched exactly first. Then an author
 * containing '@', or exactly "system", counts as support, and anything else, including a null
 * author, falls to YOU. For example, "tala-ai" gives ASSISTANT, "agent@help" and "system" give
 * SUPPORT, and null or "maria" give YOU.
 */
internal fun eventSide(event: SupportTicketEvent): EventSide {
    val author = event.author
    return when {
        author == AI_AUTHOR || author == LEGACY_AI_AUTHOR -> EventSide.ASSISTANT
        // The null check lets author smart-cast to a non-null String before contains is called.
        author != null && (author.contains('@') || author == "system") -> {
            EventSide.SUPPORT
        }

        else -> EventSide.YOU
    }
}

/** Maps a snake_case ticket-status code to a translatable label; null = unknown. */
@StringRes
internal fun ticketStatusLabel(status: String): Int? = when (status) {
    "open" -> R.string.support_status_open
    "in_progress" -> R.string.support_status_in_progress
    "resolved" -> R.string.support_status_resolved
    "closed" -> R.string.support_status_closed
    "on_hold" -> R.string.support_status_on_hold
    else -> null
}

@Composable
internal fun StatusPill(status: String, modifier: Modifier = Modifier) {
    // Statuses for which isDone returns true are tinted greenDeep. Every other status, including
    // unknown codes, uses the primary colour.
    val tone = if (isDone(status)) MaterialTheme.semantics.greenDeep else MaterialTheme.colorScheme.primary
    // An unrecognised code is shown verbatim, so a status such as "escalated" still renders, only
    // untranslated.
    val label = ticketStatusLabel(status)?.let { stringResource(it) } ?: status

    // The background is the same tone at 12% alpha, so the label drawn in the full tone stays
    // readable on it.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(Spacing.pill),
        color = tone.copy(alpha = 0.12f),
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = Spacing.sm + Spacing.xs, vertical = Spacing.xs),
            color = tone,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * This is a selectable chip with a fixed height of minTouchTarget. The selected state fills with
 * the primary colour, and the unselected state uses the surface colour plus a hairline outline.
 */
@Composable
internal fun SupportPill(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(Spacing.pill)
    Surface(
        modifier = modifier.height(Spacing.minTouchTarget),
        shape = shape,
        color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface,
        border = if (selected) {
            // No outline is drawn when selected, because the filled background already marks the
            // pill.
            null
        } else {
            BorderStroke(Spacing.hairline, MaterialTheme.semantics.line)
        },
        onClick = onClick,
    ) {
        // The vertical centre arrangement places the single text line in the middle of the fixed
        // pill height.
        Column(
            modifier = Modifier.padding(horizontal = Spacing.md),
            verticalArrangement = Arrangement.Center,
        ) {
            Text(
                text = label,
                modifier = Modifier.fillMaxWidth(),
                color = if (selected) {
                    MaterialTheme.colorScheme.onPrimary
                } else {
                    MaterialTheme.semantics.dim
                },
                style = MaterialTheme.typography.labelLarge,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Chat bubble: the customer's own messages sit at the end in the primary
 * colour, everything else at the start on the line colour.
 */
@Composable
internal fun MessageBubble(
    text: String,
    mine: Boolean,
    modifier: Modifier = Modifier,
    label: String? = null,
) {
    val palette = MaterialTheme.semantics
    // The smaller top corner points toward the sender's side.
    val shape = RoundedCornerShape(
        topStart = if (mine) Spacing.md else Spacing.xs,
        topEnd = if (mine) Spacing.xs else Spacing.md,
        bottomStart = Spacing.md,
        bottomEnd = Spacing.md,
    )
    // The row spans the full width and pushes the content to the end for the customer's own
    // messages. The column is forced to 85% of that width, so on a 400dp row the bubble wraps at
    // 340dp.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Horizontal alignment inside the column keeps the label and the bubble hugging the
        // sender's side, even though the column itself is wider than short bubbles.
        Column(
            modifier = Modifier.fillMaxWidth(fraction = BUBBLE_MAX_WIDTH),
            horizontalAlignment = if (mine) Alignment.End else Alignment.Start,
        ) {
            // Optional author label above the bubble.
            label?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(start = Spacing.xs, bottom = 2.dp),
                    color = palette.dim,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            // Only the customer's bubbles use primary/onPrimary. Every other side shares the line
            // colour with onSurface text, so assistant and support messages look alike here.
            Surface(
                shape = shape,
                color = if (mine) {
                    MaterialTheme.colorScheme.primary
                } else {
                    palette.line
                },
            ) {
                Text(
                    text = text,
                    modifier = Modifier.padding(
                        horizontal = Spacing.md,
                        vertical = Spacing.sm + Spacing.xs,
                    ),
                    color = if (mine) {
                        MaterialTheme.colorScheme.onPrimary
                    } else {
                        MaterialTheme.colorScheme.onSurface
                    },
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

// Starts the activity; returns the message to show when no app can handle it, else null.
private fun launch(context: Context, intent: Intent, @StringRes onMissing: Int): Int? {
    // Returning null on success lets the caller clear a previous error in the same assignment.
    // Only ActivityNotFoundException is caught, so other exceptions from startActivity propagate.
    return try {
        context.startActivity(intent)
        null
    } catch (e: ActivityNotFoundException) {
        onMissing
    }
}

/**
 * Phone and email contact for reaching a person from the support chat; shows
 * a banner when no app can handle the chosen intent.
 */
@Composable
internal fun HumanFallback(modifier: Modifier = Modifier) {
    // The phone number and email address come from string resources and are interpolated unencoded
    // into the tel: and mailto: URIs below.
    val context = LocalContext.current
    val phone = stringResource(R.string.support_phone)
    val email = stringResource(R.string.support_email_address)
    // This holds the resource id of the last launch failure, or null. It is kept with remember, so
    // it survives recomposition but not a configuration change.
    var failure by remember { mutableStateOf<Int?>(null) }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.md, vertical = Spacing.sm),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        // The banner appears only while failure is non-null, and it disappears after the next
        // successful tap.
        failure?.let { InlineBanner(stringResource(it), tone = BannerTone.NEGATIVE) }
        ZalnetraCard {
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = Spacing.md, end = Spacing.sm),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(R.string.support_human_prompt),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.semantics.dim,
                    style = MaterialTheme.typography.bodySmall,
                )
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call, so no call permission is required.
                TextButton(
                    onClick = {
                        failure = launch(
                            context,
                            Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")),
                            R.string.support_no_dialer,
                        )
                    },
                ) { Text(stringResource(R.string.support_call)) }
                // ACTION_SENDTO with a mailto: URI limits the resolved apps to email handlers.
                // When none is installed, the no-email message is shown.
                TextButton(
                    onClick = {
                        failure = launch(
                            context,
                            Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")),
                            R.string.support_no_email,
                        )
                    },
                ) { Text(stringResource(R.string.support_email)) }
            }
        }
    }
}

/** Centred, dimmed note line within a thread. */
@Composable
internal fun ThreadNote(text: String, modifier: Modifier = Modifier) {
    // The text is also set as the node's content description, so accessibility services announce
    // exactly the note's wording.
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = Spacing.xs)
            .semantics { contentDescription = text },
        color = MaterialTheme.semantics.dim,
        style = MaterialTheme.typography.bodySmall,
        textAlign = TextAlign.Center,
    )
}
