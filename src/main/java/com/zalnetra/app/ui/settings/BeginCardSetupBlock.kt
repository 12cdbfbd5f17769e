package com.zalnetra.app.ui.settings

import com.zalnetra.app.portal.SettingsRepository

/** Startar kortregistrering; resultatet används för PaymentSheet Setup Intent. */
internal suspend fun beginCardSetupBlock(repo: SettingsRepository) =
    repo.beginCardSetup()
