/*
 * Renders TopUpScreen alone in the app theme and drives the M-Pesa and card paths against the stub
 * server. withDetails signs in and saves the payer's details first, so the screen reaches the
 * payment form. wallet reads payments and the balance back through PortalRepository. Outcomes are
 * set by stubbing the payment's reference and, for card payments, by PaymentSheetStandIn's next
 * result.
 */
package com.zalnetra.app.ui.topup

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.stripe.android.paymentsheet.PaymentSheetStandIn
import com.zalnetra.app.auth.CredentialStore
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.portal.PortalRepository
import com.zalnetra.app.portal.PortalRepository.LoadResult
import com.zalnetra.app.portal.TopupRepository
import com.zalnetra.app.ui.ZalnetraTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class TopUpScreenTest {
    @get:Rule val compose = createComposeRule()

    private fun show(): Unit = compose.setContent { ZalnetraTheme { TopUpScreen(onBack = {}) } }

    /**
     * Polls for up to 10 seconds until any node contains the text.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun withDetails(): CredentialStore = StubLogin.signIn().also {
        // The cast throws if saving failed, so the test stops at setup.
        TopupRepository(it).saveDetails("Ann Wanjiru", "ann@mail.test") as LoadResult.Success
    }

    private fun wallet(store: CredentialStore) = (PortalRepository(store).loadWallet() as LoadResult.Success).data

    @Test
    fun mpesaChecksTheMinimumThenStaysPendingTimesOutAndTheRecheckSeesItDone() {
        val store = withDetails()
        show()
        waitFor("Send payment prompt")
        compose.onNodeWithText("Amount").performTextInput("5")
        // 5 is below the 10 KES minimum, so the form names that limit.
        compose.onNodeWithText("The smallest top-up is 10 KES.").assertExists()

        compose.onNodeWithText("Amount").performTextReplacement("500")
        compose.onNodeWithText("Send payment prompt").performClick()
        waitFor("Check your phone")
        // Two minutes of polling on the screen's clock: the payment is still unpaid.
        compose.mainClock.advanceTimeBy(120_000)
        waitFor("Still waiting for the payment")
        // single() also confirms that exactly one payment was created.
        val payment = wallet(store).payments.single()
        assertEquals("pending", payment.status)

        StubLogin.stub("payments/${payment.reference}", """{"status":"completed"}""")
        compose.onNodeWithText("Check again").performClick()
        waitFor("Top-up complete")
        // The balance must equal 500 / 129, about 3.876, within 0.01.
        assertEquals(500 / 129.0, wallet(store).balance.balance, 0.01)
    }

    @Test
    fun cardPaidInThePaymentSheetIsConfirmedAndFollowedUntilItFailsAndACanceledRetryReturnsToTheForm() {
        val store = withDetails()
        // This is set before the screen opens, so the first sheet it shows returns Completed.
        PaymentSheetStandIn.nextResult = PaymentSheetResult.Completed
        show()
        waitFor("Send payment prompt")
        compose.onNodeWithText("Card").performClick()
        compose.onNodeWithText("Amount").performTextInput("10")
        compose.onNodeWithText("Pay with card").performClick()
        waitFor("Finishing your card payment")
        // The payment is stubbed as failed, so the screen's next status check reports the failure.
        StubLogin.stub("payments/${wallet(store).payments.single().reference}", """{"status":"failed","failureReason":"card_declined"}""")
        waitFor("Payment failed")
        // The stand-in answers Canceled again: the retry's sheet returns to the form.
        compose.onNodeWithText("Try the card again").performClick()
        waitFor("Pay with card")
        compose.onNodeWithText("Payment failed").assertDoesNotExist()
    }
}
