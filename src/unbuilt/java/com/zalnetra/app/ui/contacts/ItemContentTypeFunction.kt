package com.zalnetra.app.ui.contacts

import com.zalnetra.app.contacts.ContactPerson

/**
 * `contentType`-лямбда [LazyList][androidx.compose.foundation.lazy.LazyListScope.items]
 * — применяет [contentType] к элементу [items], как [ItemKeyFunction].
 */
internal class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<ContactPerson>,
) : (Int) -> Any? {
    /**
     * The type is taken from the item at this position. An index outside items throws
     * IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
