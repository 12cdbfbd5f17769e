/*
 * Content-type lambda that returns null for every item, whatever it is.
 */
package com.zalnetra.app.ui.chats

private object NullContentType : (Any?) -> Any? {
    override fun invoke(@Suppress("UNUSED_PARAMETER") item: Any?): Any? = null
}
