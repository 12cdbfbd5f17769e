/*
 * Runs the auto-topup save on the IO dispatcher and suspends the caller until the repository
 * returns its result.
 */
package com.zalnetra.app.ui.settings

import com.zalnetra.app.portal.AutoTopupPatch
import com.zalnetra.app.portal.SettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveAutoTopupOnIo(
    repo: SettingsRepository,
    patch: AutoTopupPatch,
) = withContext(Dispatchers.IO) { saveAutoTopupBlock(repo, patch) }
