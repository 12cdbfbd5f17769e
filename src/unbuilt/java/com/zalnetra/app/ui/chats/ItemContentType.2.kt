/*
 * Adapts a per-item content-type lambda into a lookup by index over a fixed list.
 */
package com.zalnetra.app.ui.chats

private class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
