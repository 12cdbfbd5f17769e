package com.zalnetra.app.ui.contacts

import com.zalnetra.app.contacts.ContactPerson

// Maps a list index to the content type of the contact at that position.
internal class ContactsItemContentType(
    private val contentType: (ContactPerson) -> Any?,
    private val items: List<ContactPerson>,
) : (Int) -> Any? {
    /**
     * A null content type passes through unchanged; an index outside items throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
