package com.zalnetra.app.ui.contacts

import android.content.Context
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.contacts.ContactNumber
import com.zalnetra.app.contacts.dedupeKey
import com.zalnetra.app.contacts.groupedByPerson
import com.zalnetra.app.ui.recents.mergedHistory

/**
 * Loads the person detail shown by the contact detail screen for [number].
 */
internal suspend fun loadPersonDetail(
    context: Context,
    app: ZalnetraApplication,
    number: String,
): PersonDetail {
    val repository = app.contactRepository
    // The person whose numbers include this one (same last digits); a number not in the phonebook
    // stands alone.
    val numbers = repository.contacts().groupedByPerson()
        .firstOrNull { person -> person.numbers.any { dedupeKey(it.number) == dedupeKey(number) } }?.numbers
        ?: listOf(ContactNumber(prettyNumber(number), number, null, false))
    val keys = numbers.map { dedupeKey(it.number) }.toSet()
    val zalnetra = repository.zalnetraNumbers()
    val history = mergedHistory(
        app.portalStore.recents.value.data.orEmpty(),
        app.callGraph.appCallLog.recentWithReconciledState(),
    ).filter { dedupeKey(it.dst) in keys }
    return PersonDetail(
        title = numbers.first().name,
        initials = numbers.first().initials,
        numbers = numbers,
        onZalnetra = numbers.any { it.number in zalnetra },
        history = history,
    )
}
