package com.zalnetra.app.ui.settings

import com.zalnetra.app.portal.SettingsRepository

/** Laddar om autotopup-inställningarna efter PaymentSheet-resultatet. */
internal suspend fun loadPaymentSheetAutoTopupBlock(repo: SettingsRepository) =
    repo.loadAutoTopup()
