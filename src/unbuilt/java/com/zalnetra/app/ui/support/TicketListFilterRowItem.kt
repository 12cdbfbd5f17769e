/*
 * Wraps FilterRow as a lazy-list item, passing the shared SupportState straight through.
 */
package com.zalnetra.app.ui.support

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class TicketListFilterRowItem(private val state: SupportState) {

    @Composable
    fun LazyItemScope.Item() {
        FilterRow(state)
    }

}
