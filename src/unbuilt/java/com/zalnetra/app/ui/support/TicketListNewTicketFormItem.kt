/*
 * Wraps NewTicketForm as a lazy-list item, handing it the shared SupportState.
 */
package com.zalnetra.app.ui.support

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class TicketListNewTicketFormItem(private val state: SupportState) {

    @Composable
    fun LazyItemScope.Item() {
        NewTicketForm(state)
    }

}
