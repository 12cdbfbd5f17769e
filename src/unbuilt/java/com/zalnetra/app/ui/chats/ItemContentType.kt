package com.zalnetra.app.ui.chats

import com.zalnetra.app.chat.ChatDb

/**
 * Content type for a list index; every message row shares the default (null) type.
 */
class ItemContentType : (Int) -> Any? {
    private val items: List<ChatDb.Message>

    constructor(items: List<ChatDb.Message>) {
        this.items = items
    }

    override fun invoke(index: Int): Any? {
        // Bounds-checks the index before returning.
        items[index]
        // Null gives every row one shared reuse type.
        return null
    }
}
