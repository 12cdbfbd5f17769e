/*
 * Fills the thread list when it has no rows to show, choosing between a no-match message and a
 * prompt to start a first chat by checking the query state each time it composes.
 */
package com.zalnetra.app.ui.chats

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zalnetra.app.R
import com.zalnetra.app.ui.Spacing

internal class EmptyStateItem(
    private val onNewChat: () -> Unit,
    private val query: MutableState<String>,
) {
    /**
     * As a LazyItemScope extension it can only be called from inside a lazy list item. Reading
     * query.value during composition makes the item recompose whenever the query changes.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        Spacer(Modifier.height(Spacing.xl))
        // A non-blank query means the filter hid every thread; only the unfiltered
        // empty state offers to start a new chat.
        if (query.value.isNotBlank()) {
            Blank(
                title = stringResource(R.string.chats_no_match_title),
                hint = stringResource(R.string.chats_no_match_threads_hint),
            )
        } else {
            Blank(
                title = stringResource(R.string.chats_empty_title),
                hint = stringResource(R.string.chats_empty_hint),
                action = stringResource(R.string.chats_start_chat),
                onAction = onNewChat,
            )
        }
    }
}
