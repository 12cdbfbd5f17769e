package com.stripe.android.paymentsheet

// Stands in for Stripe's PaymentSheet (com.stripe:paymentsheet), with only the members the app
// calls. The served AAR's run-time dependencies are not all served. Presenting the sheet answers
// Canceled (unpaid), posted to the main thread the way the sheet's activity result arrives; only a
// test's own call (PaymentSheetStandIn.nextResult) may set another answer for the next presentation.

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class PaymentSheet(private val callback: PaymentSheetResultCallback) {

    class Configuration(val merchantDisplayName: String) {
        class Builder(private val merchantDisplayName: String) {
            fun build() = Configuration(merchantDisplayName)
        }
    }

    fun presentWithPaymentIntent(paymentIntentClientSecret: String, configuration: Configuration? = null) =
        present(paymentIntentClientSecret)

    fun presentWithSetupIntent(setupIntentClientSecret: String, configuration: Configuration? = null) =
        present(setupIntentClientSecret)

    private fun present(clientSecret: String) {
        PaymentSheetStandIn.lastClientSecret = clientSecret
        val result = PaymentSheetStandIn.nextResult
        PaymentSheetStandIn.nextResult = PaymentSheetResult.Canceled
        Handler(Looper.getMainLooper()).post { callback.onPaymentSheetResult(result) }
    }
}

sealed class PaymentSheetResult {
    data object Completed : PaymentSheetResult()
    data object Canceled : PaymentSheetResult()
    class Failed(val error: Throwable) : PaymentSheetResult()
}

fun interface PaymentSheetResultCallback {
    fun onPaymentSheetResult(paymentSheetResult: PaymentSheetResult)
}

@Composable
fun rememberPaymentSheet(paymentResultCallback: PaymentSheetResultCallback): PaymentSheet =
    remember(paymentResultCallback) { PaymentSheet(paymentResultCallback) }

/** Test-only: the answer of the next presentation, and the client secret last presented. */
object PaymentSheetStandIn {
    @Volatile var nextResult: PaymentSheetResult = PaymentSheetResult.Canceled
    @Volatile var lastClientSecret: String? = null
}
