/*
 * Shows an empty support ticket list as one EmptyState row with a localized title and hint, whose
 * action is wired to the held SupportState.
 */
package com.zalnetra.app.ui.support

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.zalnetra.app.R
import com.zalnetra.app.ui.common.EmptyState

private class TicketListEmptyItem(private val state: SupportState) {

    /**
     * As a LazyItemScope extension member, it can only be called from a lazy list item block with
     * this instance in scope.
     */
    @Composable
    fun LazyItemScope.Item() {
        // Single action calls state.toggleComposer, under the new-ticket label.
        EmptyState(
            title = stringResource(R.string.support_tickets_empty),
            hint = stringResource(R.string.support_tickets_empty_hint),
            actionLabel = stringResource(R.string.support_new_ticket),
            onAction = state::toggleComposer,
        )
    }

}
