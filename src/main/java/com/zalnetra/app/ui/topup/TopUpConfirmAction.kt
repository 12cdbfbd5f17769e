/*
 * Binds one payment reference to the repository so a caller can confirm that card payment later
 * with a plain no-argument suspending call.
 */
package com.zalnetra.app.ui.topup

import com.zalnetra.app.portal.TopupRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Confirms a card payment on the IO dispatcher. */
internal class TopUpConfirmAction(private val repo: TopupRepository, private val reference: String) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            repo.confirmCard(reference)
        }
    }
}
