/*
 * Maps a list index to the key lambda's result for the item at that index.
 */
package com.zalnetra.app.ui.chats

private class ItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
