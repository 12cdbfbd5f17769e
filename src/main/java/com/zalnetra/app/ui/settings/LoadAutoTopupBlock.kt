package com.zalnetra.app.ui.settings

import com.zalnetra.app.portal.SettingsRepository

/** Laddar autotopup-inställningar. */
internal suspend fun loadAutoTopupBlock(repo: SettingsRepository) =
    repo.loadAutoTopup()
