/*
 * Binds a TopupFlowState value and the top-up inputs, then forwards them to runTopUpFlow when
 * invoked, so UI code can pass it as a () -> Unit handler. The state field is a value fixed at
 * construction, separate from the mutable flowState passed alongside it.
 */
package com.zalnetra.app.ui.topup

import androidx.compose.runtime.MutableState
import com.stripe.android.paymentsheet.PaymentSheet
import com.zalnetra.app.portal.TopupRepository
import kotlinx.coroutines.CoroutineScope

/** Trampoline to [runTopUpFlow]. */
internal class TopUpFlowAction(
    private val state: TopupFlowState,
    private val amount: Double,
    private val minAmount: Double?,
    private val currency: String,
    private val scope: CoroutineScope,
    private val flowState: MutableState<TopupFlowState>,
    private val processing: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val memberConsent: MutableState<Boolean?>,
    private val repo: TopupRepository,
    private val cardCurrency: MutableState<String>,
    private val maxAmount: Double?,
    private val patchSaving: MutableState<Boolean>,
    private val patchError: MutableState<String?>,
    private val sheet: PaymentSheet,
    private val cardReceiptEmail: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Arguments are positional, and same-typed pairs such as error/patchError or
        // cardCurrency/cardReceiptEmail would still compile if swapped.
        runTopUpFlow(
            state, amount, minAmount, currency, scope, flowState, processing, error, memberConsent, repo,
            cardCurrency, maxAmount, patchSaving, patchError, sheet, cardReceiptEmail,
        )
    }
}
