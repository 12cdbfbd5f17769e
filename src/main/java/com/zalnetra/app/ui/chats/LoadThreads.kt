package com.zalnetra.app.ui.chats

import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.chat.ChatDb

/**
 * Reloads threads from the chat database and resolves each peer's saved contact name.
 * Peers without a saved name are left out of the name map.
 */
internal fun loadThreadsAndNames(
    db: ChatDb,
    app: ZalnetraApplication,
    onThreads: (List<ChatDb.Thread>) -> Unit,
    onNames: (Map<String, String>) -> Unit,
) {
    val all = db.threads()
    // mapNotNull drops peers with no saved name; if a peer appears twice, toMap keeps the later
    // pair.
    val resolved = all.mapNotNull { t -> app.contactRepository.nameFor(t.peer)?.let { t.peer to it } }.toMap()
    onThreads(all)
    onNames(resolved)
}
