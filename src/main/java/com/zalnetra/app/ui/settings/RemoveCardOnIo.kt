/*
 * Runs card removal on the IO dispatcher and returns the repository's result to the suspended
 * caller.
 */
package com.zalnetra.app.ui.settings

import com.zalnetra.app.portal.SettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun removeCardOnIo(repo: SettingsRepository) =
    withContext(Dispatchers.IO) { removeCardBlock(repo) }
