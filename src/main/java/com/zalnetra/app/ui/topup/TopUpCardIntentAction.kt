package com.zalnetra.app.ui.topup

import androidx.compose.runtime.MutableState
import com.zalnetra.app.portal.TopupRepository

/** Creates a card payment intent for the amount in the selected card currency. */
internal class TopUpCardIntentAction(private val repo: TopupRepository, private val amount: Double, private val cardCurrency: MutableState<String>) {
    /**
     * cardCurrency is read at call time, so a later currency change is used.
     */
    suspend operator fun invoke() = repo.createCardIntent(amount, cardCurrency.value)
}
