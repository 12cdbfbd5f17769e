package com.zalnetra.app.ui.contacts

import com.zalnetra.app.contacts.ContactRepository

/**
 * Обновляет контакты через [ContactRepository.refresh] с параметрами по умолчанию.
 */
internal fun refreshContacts(repository: ContactRepository) {
    // Whatever refresh returns is dropped here.
    repository.refresh()
}
