/*
 * Two shared Compose building blocks draw their hairline stroke with the same Spacing.hairline
 * width and semantics line colour, so a card's border and the dividers between its rows match.
 */
package com.zalnetra.app.ui.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics

/** Full-width rounded surface card with a hairline border, laying out [content] in a column. */
@Composable
fun ZalnetraCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // fillMaxWidth is chained after the caller's modifier, so any size the caller sets earlier in
    // the chain narrows the space the card fills.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(Spacing.cardRadius),
        color = MaterialTheme.colorScheme.surface,
        border = BorderStroke(Spacing.hairline, MaterialTheme.semantics.line),
    ) {
        // The column adds no padding of its own, so spacing inside the card is left to the
        // content.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = content,
        )
    }
}

/** Hairline divider inset from the start edge by [startInset]. */
@Composable
fun RowDivider(
    modifier: Modifier = Modifier,
    startInset: Dp = Spacing.md,
) {
    // Padding only the start edge shifts where the line begins and shortens it, while its end
    // stays flush.
    HorizontalDivider(
        modifier = modifier.padding(start = startInset),
        thickness = Spacing.hairline,
        color = MaterialTheme.semantics.line,
    )
}
