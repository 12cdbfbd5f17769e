/*
 * Two placeholder composables for lists. EmptyState shows a centred title, a dimmed hint and,
 * optionally, a compact PrimaryButton when there is nothing to show. Skeleton draws a rounded
 * block in the theme's line colour while content loads.
 */
package com.zalnetra.app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics

/** Nothing to list yet: a centred title, a dim hint and, when given, one action. */
@Composable
fun EmptyState(
    title: String,
    hint: String,
    modifier: Modifier = Modifier,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.screen, vertical = Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        Text(hint, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.semantics.dim, textAlign = TextAlign.Center)
        // The button appears only when both the label and the callback are given; either one alone
        // shows no action.
        if (actionLabel != null && onAction != null) {
            // The top padding adds to the column's spacedBy gap, so the button sits further below
            // the hint than the hint sits below the title.
            PrimaryButton(text = actionLabel, onClick = onAction, modifier = Modifier.padding(top = Spacing.sm), compact = true)
        }
    }
}

/** A rounded placeholder block shown while content loads; without a [width] it fills the row. */
@Composable
fun Skeleton(
    height: Dp,
    modifier: Modifier = Modifier,
    width: Dp = Dp.Unspecified,
) {
    // Dp.Unspecified stands for "no width given": the block then fills the row, otherwise it takes
    // exactly that width. The caller's modifier comes first, so any size it sets constrains the
    // width and height chained after it.
    Box(
        modifier
            .then(if (width == Dp.Unspecified) Modifier.fillMaxWidth() else Modifier.width(width))
            .height(height)
            .background(MaterialTheme.semantics.line, RoundedCornerShape(Spacing.rowRadius)),
    )
}
