/*
 * Reloads auto-topup settings after a PaymentSheet result, moving the repository call onto the IO
 * dispatcher.
 */
package com.zalnetra.app.ui.settings

import com.zalnetra.app.portal.SettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadPaymentSheetAutoTopupOnIo(repo: SettingsRepository) =
    withContext(Dispatchers.IO) { loadPaymentSheetAutoTopupBlock(repo) }
