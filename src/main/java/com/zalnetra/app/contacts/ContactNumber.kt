package com.zalnetra.app.contacts

/**
 * One phonebook entry. An entry saved without a name carries the number itself as [name], with
 * [hasName] false. [label] is the phone type label ("Mobile", "Work" …), if any.
 */
data class ContactNumber(
    val name: String,
    val number: String,
    val label: String?,
    val hasName: Boolean,
) {
    /** The first letters of up to two words of the name, upper-cased; null for an unnamed entry. */
    val initials: String?
        get() = if (!hasName) null else name.trim().split(Regex("\\s+")).take(2)
            .mapNotNull { it.firstOrNull()?.uppercaseChar() }
            .joinToString("").ifEmpty { null }
}
