package com.zalnetra.app.ui.chats

import com.zalnetra.app.chat.ChatDb

/** Returns the messages for [peer] from the local DB. */
private suspend fun loadMessages(db: ChatDb, peer: String): List<ChatDb.Message> =
    db.messages(peer)
