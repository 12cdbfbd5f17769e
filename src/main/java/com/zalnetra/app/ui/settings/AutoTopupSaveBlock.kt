/*
 * Forwards an auto-topup patch unchanged to the repository save call, on the caller's dispatcher.
 */
package com.zalnetra.app.ui.settings

import com.zalnetra.app.portal.AutoTopupPatch
import com.zalnetra.app.portal.SettingsRepository

internal suspend fun saveAutoTopupBlock(
    repo: SettingsRepository,
    patch: AutoTopupPatch,
) = repo.saveAutoTopup(patch)
