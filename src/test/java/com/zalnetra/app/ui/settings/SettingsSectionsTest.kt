/*
 * Exercises three Settings sections reached through the gear: Alerts, Auto top-up and Delete
 * account. Each test signs in a new account through AppDriver and opens a row by its label. It
 * acts through the UI and then reads the server's record back with a SettingsRepository built on
 * the driver's credential store. That way both what the screen shows and what was stored are
 * checked. Save and menu rows are scrolled into view before each click.
 */
package com.zalnetra.app.ui.settings

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.stripe.android.paymentsheet.PaymentSheetStandIn
import com.zalnetra.app.AppDriver
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.portal.PortalRepository.LoadResult
import com.zalnetra.app.portal.SettingsRepository
import com.zalnetra.platformapi.AutoTopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The Settings sections from MainActivity's gear, each on a new account; the server's state is read back through the app's client. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h850dp")
class SettingsSectionsTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val driver = AppDriver(compose)
    private fun shown(text: String) = driver.shown(text)
    private fun click(text: String) = driver.click(text)
    private fun save() = compose.onNodeWithText("Save").performScrollTo().performClick()
    /**
     * This is an unchecked cast: a load that is not Success throws at the read and fails the test
     * there.
     */
    private fun <T> LoadResult<T>.data() = (this as LoadResult.Success).data

    /** Signs in, opens Settings through the gear and then the menu row [row]. */
    private fun open(row: String): SettingsRepository {
        driver.signedIn()
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.onNodeWithText(row).performScrollTo().performClick()
        // The repository shares the credential store filled by signedIn, so it reads the same new
        // account the screen edits.
        return SettingsRepository(driver.graph.credentialStore)
    }

    @Test
    fun alertsAndNewsAreSavedThenTheThresholdResetsToTheDefaultAndThePrivacyPageOpens() {
        val repo = open("Alerts")
        // The record is read before any change, so later checks compare whole records and catch
        // fields that change by accident.
        val before = repo.loadAlerts().data()
        shown("Using the default amount.")
        compose.onNodeWithText("2.00").assertExists()
        compose.onNodeWithText("Save").assertIsNotEnabled()

        val threshold = compose.onNodeWithText("Alert when balance is below (USD)")
        // "5x" is not a number: the error line shows and Save stays disabled until a valid amount
        // is typed.
        threshold.performTextReplacement("5x")
        shown("Enter an amount of 0 or more.")
        compose.onNodeWithText("Save").assertIsNotEnabled()
        threshold.performTextReplacement("5")
        // Toggling the opt-in together with the threshold means one Save stores both fields.
        click("News and offers")
        save()
        shown("Saved.")
        // The saved 5 comes back formatted as 5.00.
        compose.onNodeWithText("5.00").assertExists()
        assertEquals(before.copy(lowBalanceThresholdUsd = 5.0, thresholdIsDefault = false, marketingOptIn = true), repo.loadAlerts().data())

        // Use default drops the custom threshold, so the record matches before again except for
        // the opt-in, which stays true.
        click("Use default")
        save()
        shown("Saved.")
        compose.onNodeWithText("2.00").assertExists()
        assertEquals(before.copy(marketingOptIn = true), repo.loadAlerts().data())

        driver.back()
        compose.onNodeWithText("Your data").performScrollTo().performClick()
        shown("What we don't collect")
    }

    @Test
    fun autoTopupAddsACardThroughThePaymentSheetRemovesItAndSavesItsAmounts() {
        val repo = open("Auto top-up")
        shown("No card saved")
        // Stripe confirms the card the sheet takes: the server attaches it and the sheet completes.
        StubLogin.stub("accounts/${driver.graph.credentialStore.load()!!.account.sipUsername}/card-setup", """{"status":"succeeded"}""")
        PaymentSheetStandIn.nextResult = PaymentSheetResult.Completed
        click("Add card")
        shown("A card is saved for auto top-up.")
        // The client secret the screen passed to the sheet is checked only by its prefix.
        assertTrue(PaymentSheetStandIn.lastClientSecret!!.startsWith("seti_"))

        click("Remove card")
        shown("No card saved")
        assertFalse(repo.loadAutoTopup().data().hasCard)
        // The sheet closed unpaid: no card, and Add card can be tapped again.
        PaymentSheetStandIn.lastClientSecret = null
        click("Add card")
        compose.waitUntil(10_000) { PaymentSheetStandIn.lastClientSecret != null }
        compose.onNodeWithText("Add card").assertIsEnabled()
        assertFalse(repo.loadAutoTopup().data().hasCard)

        click("Auto top-up")
        compose.onNodeWithText("When balance is below (USD)").performTextInput("5")
        val amount = compose.onNodeWithText("Top up by (USD)")
        amount.performTextInput("500")
        // 500 is above the $100.00 cap named in the message, while 20 is within it.
        shown("Enter an amount above 0 and up to $100.00.")
        amount.performTextReplacement("20")
        save()
        shown("Saved.")
        // The record is compared whole: 5.0 and 20.0 are the typed amounts, and 100.0 matches the
        // cap in the error message.
        assertEquals(AutoTopup(true, true, 5.0, 20.0, false, 100.0), repo.loadAutoTopup().data())
    }

    @Test
    fun deleteWithAReasonAndTheAcknowledgementShowsThePendingRequestAndKeepCancelsIt() {
        val repo = open("Delete account")
        shown("Delete your account")
        click("Delete account")
        compose.onNodeWithText("Why are you leaving? (optional)").performTextInput("Moving abroad")
        // A typed reason is not enough; the button stays disabled until the acknowledgement is
        // ticked.
        compose.onNodeWithText("Delete my account").assertIsNotEnabled()
        click("I understand that this cannot be undone.")
        compose.onNodeWithText("Delete my account").assertIsEnabled().performClick()
        shown("Deletion requested")
        click("Request details")
        // Only the first 10 characters of graceUntil are looked for, so the screen may format the
        // rest its own way.
        shown(repo.loadDeletion().data().request!!.graceUntil.take(10))

        // A failed Keep says so and stays on the request; the next one returns to the explainer.
        StubLogin.stub("accounts/${driver.graph.credentialStore.load()!!.account.sipUsername}/fail", """{"status":"500"}""")
        click("Keep my account")
        shown("Could not cancel the deletion.")
        click("Keep my account")
        shown("Delete your account")
        // A null request on the server confirms that the second Keep cancelled the deletion.
        assertNull(repo.loadDeletion().data().request)
    }
}
