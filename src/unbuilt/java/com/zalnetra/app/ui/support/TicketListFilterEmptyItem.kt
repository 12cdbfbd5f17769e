/*
 * Renders one dimmed, vertically padded line of text as a lazy-list item, choosing its string from
 * SupportState.filter.
 */
package com.zalnetra.app.ui.support

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.zalnetra.app.R
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics

private class TicketListFilterEmptyItem(private val state: SupportState) {

    @Composable
    fun LazyItemScope.Item() {
        // Any filter other than OPEN, including ALL, picks the closed-filter string, so only OPEN
        // gets its own wording.
        Text(
            text = stringResource(
                if (state.filter == TicketFilter.OPEN) R.string.support_filter_empty_open
                else R.string.support_filter_empty_closed,
            ),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.semantics.dim,
            modifier = Modifier.padding(vertical = Spacing.md),
        )
    }

}
