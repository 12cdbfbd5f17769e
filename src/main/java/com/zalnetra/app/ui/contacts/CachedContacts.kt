package com.zalnetra.app.ui.contacts

import com.zalnetra.app.contacts.ContactNumber
import com.zalnetra.app.contacts.ContactRepository

/**
 * Читает контакты и множество zalnetra-номеров из [ContactRepository].
 */
internal fun cachedContacts(repository: ContactRepository): Pair<List<ContactNumber>, Set<String>> =
    repository.contacts() to repository.zalnetraNumbers()
