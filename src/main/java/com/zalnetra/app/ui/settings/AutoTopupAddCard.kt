/*
 * Fetches a card-setup result on the IO dispatcher, then presents the Stripe PaymentSheet on the
 * calling context.
 */
package com.zalnetra.app.ui.settings

import com.stripe.android.paymentsheet.PaymentSheet
import com.zalnetra.app.R
import com.zalnetra.app.portal.PortalRepository
import com.zalnetra.app.portal.SettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun addCardSetup(
    paymentSheet: PaymentSheet,
    repo: SettingsRepository,
    setSaving: (Boolean) -> Unit,
    setSaveError: (Int?) -> Unit,
) {
    // Success passes r.data to the PaymentSheet as the setup intent client secret. Any other
    // result clears saving and reports the add-card error. Success calls neither callback.
    when (val r = withContext(Dispatchers.IO) { beginCardSetupBlock(repo) }) {
        is PortalRepository.LoadResult.Success -> paymentSheet.presentWithSetupIntent(
            r.data,
            PaymentSheet.Configuration.Builder("Northwind Voice").build(),
        )
        else -> { setSaving(false); setSaveError(R.string.settings_autotopup_add_card_failed) }
    }
}
