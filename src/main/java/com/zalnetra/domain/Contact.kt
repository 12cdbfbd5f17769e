package com.zalnetra.domain

/**
 * A contact with a phone number; [isAppUser] marks whether it has an app account.
 */
data class Contact(
    val id: String,
    val displayName: String,
    val phoneNumber: String,
    val isAppUser: Boolean,
)
