package com.zalnetra.app.ui.contacts

import com.zalnetra.app.contacts.ContactNumber
import com.zalnetra.platformapi.PortalCallRecord

// A person with their numbers and call history.
data class PersonDetail(
    val title: String,
    val initials: String?,
    val numbers: List<ContactNumber>,
    val onZalnetra: Boolean,
    val history: List<PortalCallRecord>,
) {
    // The title when the first number has a name, otherwise that number formatted.
    val primaryDisplay: String
        get() = if (numbers.first().hasName) title else prettyNumber(numbers.first().number)
}
