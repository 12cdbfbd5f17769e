package com.zalnetra.app.ui.contacts

import android.content.Context
import com.zalnetra.app.ZalnetraApplication

/**
 * Loads the person detail shown by the contact detail screen for [number].
 */
internal suspend fun loadPersonDetail(
    context: Context,
    app: ZalnetraApplication,
    number: String,
): PersonDetail = loadPerson(context, app, number)
