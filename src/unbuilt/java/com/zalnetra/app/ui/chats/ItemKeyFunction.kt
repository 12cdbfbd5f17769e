package com.zalnetra.app.ui.chats

import com.zalnetra.app.chat.ChatDb

/**
 * Maps a list index to the item key produced by [key] for the message at that index.
 */
class ItemKeyFunction : (Int) -> Any {
    private val key: (index: Int, item: ChatDb.Message) -> Any
    private val items: List<ChatDb.Message>

    constructor(key: (index: Int, item: ChatDb.Message) -> Any, items: List<ChatDb.Message>) {
        this.key = key
        this.items = items
    }

    override fun invoke(index: Int): Any {
        // Compose requires each key to be unique in the list; an index outside items throws.
        return key(index, items[index])
    }
}
