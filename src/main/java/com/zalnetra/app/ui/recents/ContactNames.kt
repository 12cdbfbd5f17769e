/*
 * Maps each named device contact's dedupe key to its name; when two contacts share a key, the last
 * one read wins.
 */
package com.zalnetra.app.ui.recents

import android.content.Context

import com.zalnetra.app.contacts.dedupeKey
import com.zalnetra.app.contacts.readDeviceContacts

suspend fun loadContactNames(context: Context): Map<String, String> =
  readDeviceContacts(context.contentResolver, context.resources)
    .filter { it.hasName }
    .associate { dedupeKey(it.number) to it.name }
