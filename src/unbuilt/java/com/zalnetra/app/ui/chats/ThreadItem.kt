/*
 * Renders the thread at a list index as a row, showing the peer's name from the names map and
 * passing the peer to onOpenThread on click.
 */
package com.zalnetra.app.ui.chats

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.zalnetra.app.chat.ChatDb

internal class ThreadItem(
    private val items: List<ChatDb.Thread>,
    private val onOpenThread: (String) -> Unit,
    private val names: MutableState<Map<String, String>>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val t = items[index]
        // Null when the map has no entry for this peer, and passed to ThreadRow as it is.
        val display = names.value[t.peer]
        ThreadRow(
            thread = t,
            displayName = display,
            onClick = { onOpenThread(t.peer) },
        )
    }
}
