package com.zalnetra.app.ui.chats

import android.content.Context

import com.zalnetra.app.contacts.ContactNameResolver

/**
 * Resolves a phone-number peer key to the contact's display name.
 *
 * Thin wrapper over [ContactNameResolver.displayNameFor].
 */
private suspend fun resolveDisplayName(context: Context, peer: String): String? =
    ContactNameResolver.displayNameFor(context, peer)
