/*
 * Renders a search field as a lazy list item, showing the current query and writing each edit
 * straight back into the query state it was given.
 */
package com.zalnetra.app.ui.chats

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.zalnetra.app.R

/** Filter field over the thread list. */
internal class SearchItem(private val query: MutableState<String>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        SearchField(
            query = query.value, onQueryChange = { query.value = it },
            placeholder = stringResource(R.string.chats_search_threads_hint),
        )
    }
}
