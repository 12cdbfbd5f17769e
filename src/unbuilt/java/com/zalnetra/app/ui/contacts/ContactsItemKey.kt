package com.zalnetra.app.ui.contacts

import com.zalnetra.app.contacts.ContactPerson

// Maps a list index to the key of the contact at that position.
internal class ContactsItemKey(
    private val key: (ContactPerson) -> Any,
    private val items: List<ContactPerson>,
) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException instead of yielding a key.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
