package com.zalnetra.app.contacts

/** The numbers saved under one name (see groupedByPerson); the first one is the [primary]. */
data class ContactPerson(val numbers: List<ContactNumber>) {
    val primary: ContactNumber get() = numbers.first()
    val name: String get() = primary.name
    val hasName: Boolean get() = primary.hasName
}
