package com.zalnetra.app.ui.contacts

import androidx.compose.foundation.lazy.LazyListState

/**
 * Прокручивает список [listState] к элементу с позицией [index].
 */
internal suspend fun scrollToIndex(listState: LazyListState, index: Int) = listState.scrollToItem(index)
