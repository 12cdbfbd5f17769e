package com.zalnetra.app.ui.chats

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.zalnetra.app.chat.ChatDb

/**
 * One thread row: a day chip whenever its day differs from the previous
 * message's, followed by the bubble.
 */
@Composable
private fun LazyItemScope.MessageItem(
    items: List<ChatDb.Message>,
    messagesState: State<List<ChatDb.Message>>,
    index: Int,
) {
    val m = items[index]
    // At index 0, getOrNull(-1) gives null, so the first message always gets a day chip.
    val prev = messagesState.value.getOrNull(index - 1)
    if (prev == null || !sameDay(prev.tsMs, m.tsMs)) DayChip(m.tsMs)
    Bubble(m)
}
