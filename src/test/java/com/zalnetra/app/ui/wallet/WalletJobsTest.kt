package com.zalnetra.app.ui.wallet

import android.content.ClipboardManager
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalnetra.app.AppDriver
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.portal.PortalRepository
import com.zalnetra.app.portal.PortalRepository.LoadResult
import com.zalnetra.app.portal.TopupRepository
import com.zalnetra.callkernel.PhoneNumberFormatter
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The Wallet and Top up jobs from MainActivity, on the stubs server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h850dp")
class WalletJobsTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val driver = AppDriver(compose)
    private fun shown(text: String) = driver.shown(text)

    @Test
    fun walletShowsTheBalancePaybillWithCopyAndOnlySettledPaymentsAndTopUpsGateRefusesAMalformedEmailThenOpensCardPay() {
        val phone = StubLogin.newNumber()
        val repo = TopupRepository(StubLogin.signIn(phone))
        val paid = (repo.startMpesa(1290.0, phone) as LoadResult.Success).data.paymentReference
        StubLogin.stub("payments/$paid", """{"status":"completed"}""")
        // A second prompt is never paid: pending payments stay out of the history.
        repo.startMpesa(500.0, phone) as LoadResult.Success
        driver.signedIn(phone)

        driver.tab("Wallet")
        shown("$10.00")
        compose.onNodeWithText("Pay bill 884350").assertExists()
        compose.onNodeWithText("Account $phone").assertExists()
        driver.click("Copy")
        shown("Copied")
        val clipboard = driver.app.getSystemService(ClipboardManager::class.java)!!
        assertEquals(phone, clipboard.primaryClip!!.getItemAt(0).text.toString())
        compose.onNodeWithText("+1,290.00 KES").performScrollTo()
        compose.onNodeWithText("Top-up with M-Pesa").assertExists()
        compose.onNodeWithText("500.00 KES", substring = true).assertDoesNotExist()

        driver.click("Top up")
        shown("Your details")
        // The server refuses an e-mail that isn't an address: the gate says so and stays.
        compose.onNodeWithText("Full name").performTextInput("Baraka Mwangi")
        compose.onNodeWithText("Email").performTextInput("baraka.mwangi.example.org")
        driver.click("Save and continue")
        shown("Could not save your details")
        compose.onNodeWithText("Email").performTextReplacement("baraka.mwangi@example.org")
        driver.click("Save and continue")
        // The card receipt takes the e-mail just saved: Pay with card opens on this visit.
        driver.click("Card")
        compose.onNodeWithText("Amount").performTextInput("15")
        compose.onNode(hasText("Pay with card") and hasClickAction()).assertIsEnabled()
    }

    @Test
    fun topUpFromTheWelcomeCardTakesTheDetailsThenAnMpesaPresetAndFollowsThePaymentUntilDone() {
        val self = driver.signedIn()
        // The Wallet seen before the top-up: its load starts the store's cooldown.
        driver.tab("Wallet")
        shown("No payments yet.")
        driver.tab("Home")
        shown("Your Zalnetra number is ${PhoneNumberFormatter().format(self)}")
        // The welcome card's Top up: the hero's comes first.
        compose.onAllNodes(hasText("Top up") and hasClickAction())[1].performClick()
        shown("Your details")
        // A blank name is refused by the server: the gate shows its error line.
        compose.onNodeWithText("Email").performTextInput("ann@mail.test")
        driver.click("Save and continue")
        shown("Could not save your details")
        compose.onNodeWithText("Full name").performTextInput("Ann Wanjiru")
        driver.click("Save and continue")
        shown("≈ $10")
        driver.click("1,290 KES")
        driver.click("Send payment prompt")
        shown("Check your phone")

        val payment = (PortalRepository(driver.graph.credentialStore).loadWallet() as LoadResult.Success).data.payments.single()
        assertEquals(1290.0, payment.amount, 0.0)
        StubLogin.stub("payments/${payment.reference}", """{"status":"completed"}""")
        shown("Top-up complete")
        driver.click("Done")
        // Done refreshed the store past its cooldown: Home, then the Wallet and its history, show the credit at once.
        shown("≈ 1,290 KES")
        driver.tab("Wallet")
        shown("$10.00")
        shown("+1,290.00 KES")
    }
}
