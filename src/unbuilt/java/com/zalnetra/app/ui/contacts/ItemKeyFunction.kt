package com.zalnetra.app.ui.contacts

import com.zalnetra.app.contacts.ContactPerson

/**
 * `key`-лямбда [LazyList][androidx.compose.foundation.lazy.LazyListScope.items]:
 * применяет [key] к элементу [items] с заданной позицией.
 */
internal class ItemKeyFunction(private val key: (Any?) -> Any?, private val items: List<ContactPerson>) :
    (Int) -> Any? {
    /**
     * The key comes from the item, not from the position. An index outside items throws
     * IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
