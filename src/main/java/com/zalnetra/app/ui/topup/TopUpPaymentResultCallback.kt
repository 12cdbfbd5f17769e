/*
 * Adapts the Stripe PaymentSheet result callback to handlePaymentResult, handing it the scope,
 * caller-owned Compose state and repository captured at construction together with the sheet's
 * outcome.
 */
package com.zalnetra.app.ui.topup

import androidx.compose.runtime.MutableState
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.stripe.android.paymentsheet.PaymentSheetResultCallback
import com.zalnetra.app.portal.TopupRepository
import kotlinx.coroutines.CoroutineScope

/** Trampoline to [handlePaymentResult]. */
internal class TopUpPaymentResultCallback(
    private val scope: CoroutineScope,
    private val flowState: MutableState<TopupFlowState>,
    private val processing: MutableState<Boolean>,
    private val memberConsent: MutableState<Boolean?>,
    private val cardReceiptEmail: MutableState<String>,
    private val error: MutableState<String?>,
    private val repo: TopupRepository,
) : PaymentSheetResultCallback {
    /**
     * PaymentSheet calls this with the outcome; the method is not suspending, so any coroutine
     * work has to go through the captured scope.
     */
    override fun onPaymentSheetResult(result: PaymentSheetResult) {
        handlePaymentResult(
            scope, flowState, processing, memberConsent, cardReceiptEmail, error, repo, result,
        )
    }
}
