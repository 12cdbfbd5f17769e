package com.zalnetra.app.ui.chats

import androidx.compose.runtime.MutableState
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.chat.ChatDb

/**
 * Reloads threads from the chat database and resolves each peer's saved contact name.
 * Peers without a saved name are left out of the name map.
 */
internal fun loadThreads(
    db: ChatDb,
    app: ZalnetraApplication,
    threads: MutableState<List<ChatDb.Thread>>,
    names: MutableState<Map<String, String>>,
) {
    val all = db.threads()
    // mapNotNull drops peers with no saved name; if a peer appears twice, toMap keeps the later
    // pair.
    val resolved = all.mapNotNull { t -> app.contactRepository.nameFor(t.peer)?.let { t.peer to it } }.toMap()
    threads.value = all
    names.value = resolved
}
