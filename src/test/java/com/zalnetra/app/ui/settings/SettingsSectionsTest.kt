package com.zalnetra.app.ui.settings

import android.app.Application
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.stripe.android.paymentsheet.PaymentSheetStandIn
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.portal.PortalRepository.LoadResult
import com.zalnetra.app.portal.SettingsRepository
import com.zalnetra.app.ui.ZalnetraTheme
import com.zalnetra.platformapi.AutoTopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

// A plain Application until the app's CallGraph compiles: each section is shown with its repository
// built as SettingsScreen builds it, on a fresh signed-in account.
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class SettingsSectionsTest {
    @get:Rule val compose = createComposeRule()

    private fun show(section: @Composable () -> Unit) = compose.setContent { ZalnetraTheme { section() } }

    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun save() = compose.onNodeWithText("Save").performScrollTo().performClick()

    private fun <T> LoadResult<T>.data() = (this as LoadResult.Success).data

    @Test
    fun alertsFlagAWrongThresholdSaveOnlyTheChangeAndResetToTheDefault() {
        val repo = SettingsRepository(StubLogin.signIn())
        val before = repo.loadAlerts().data()
        show { AlertsSection(repo) }
        waitFor("Using the default amount.")
        compose.onNodeWithText("2.00").assertExists()
        compose.onNodeWithText("Save").assertIsNotEnabled()

        val threshold = compose.onNodeWithText("Alert when balance is below (USD)")
        threshold.performTextReplacement("5x")
        compose.onNodeWithText("Enter an amount of 0 or more.").assertExists()
        compose.onNodeWithText("Save").assertIsNotEnabled()
        threshold.performTextReplacement("5")
        save()
        waitFor("Saved.")
        compose.onNodeWithText("5.00").assertExists()
        assertEquals(before.copy(lowBalanceThresholdUsd = 5.0, thresholdIsDefault = false), repo.loadAlerts().data())

        compose.onNodeWithText("Use default").performClick()
        save()
        waitFor("Saved.")
        compose.onNodeWithText("2.00").assertExists()
        assertEquals(before, repo.loadAlerts().data())
    }

    @Test
    fun autoTopupSwitchedOnWithThresholdAndAmountSaves() {
        val repo = SettingsRepository(StubLogin.signIn())
        show { AutoTopupSection(repo) }
        waitFor("Add card")
        compose.onNodeWithText("Auto top-up").performClick()
        compose.onNodeWithText("When balance is below (USD)").performTextInput("5")
        val amount = compose.onNodeWithText("Top up by (USD)")
        amount.performTextInput("500")
        compose.onNodeWithText("Enter an amount above 0 and up to $100.00.").assertExists()
        amount.performTextReplacement("20")
        save()
        waitFor("Saved.")
        assertEquals(AutoTopup(true, true, 5.0, 20.0, false, 100.0), repo.loadAutoTopup().data())
    }

    @Test
    fun removeCardClearsTheServersCardAndAddCardsCanceledSheetLeavesNone() {
        val repo = SettingsRepository(StubLogin.signIn())
        assertTrue(repo.attachCard("pm_card_visa").data().hasCard)
        show { AutoTopupSection(repo) }
        waitFor("Remove card")
        compose.onNodeWithText("Remove card").performClick()
        waitFor("Add card")
        assertFalse(repo.loadAutoTopup().data().hasCard)

        PaymentSheetStandIn.lastClientSecret = null
        compose.onNodeWithText("Add card").performClick()
        compose.waitUntil(10_000) { PaymentSheetStandIn.lastClientSecret != null }
        assertTrue(PaymentSheetStandIn.lastClientSecret!!.startsWith("seti_"))
        compose.onNodeWithText("Add card").assertIsEnabled()
        compose.onNodeWithText("No card saved. Add one to use auto top-up.").assertExists()
        assertFalse(repo.loadAutoTopup().data().hasCard)
    }

    @Test
    fun deleteAsksForTheAcknowledgementShowsThePendingDateAndKeepReturnsToTheExplainer() {
        val store = StubLogin.signIn()
        val repo = SettingsRepository(store)
        show { DeleteAccountSection(repo) }
        waitFor("Delete your account")
        compose.onNodeWithText("Delete account").performClick()
        compose.onNodeWithText("Delete my account").assertIsNotEnabled()
        compose.onNodeWithText("I understand that this cannot be undone.").performClick()
        compose.onNodeWithText("Delete my account").assertIsEnabled().performClick()
        waitFor("Deletion requested")
        compose.onNodeWithText("Request details").performClick()
        compose.onNodeWithText(repo.loadDeletion().data().request!!.graceUntil.take(10)).assertExists()

        // A failed Keep says so and stays on the request; the next one returns to the explainer.
        StubLogin.stub("accounts/${store.load()!!.account.sipUsername}/fail", """{"status":"500"}""")
        compose.onNodeWithText("Keep my account").performClick()
        waitFor("Could not cancel the deletion.")
        compose.onNodeWithText("Keep my account").performClick()
        waitFor("Delete your account")
        assertNull(repo.loadDeletion().data().request)
    }
}
