package com.zalnetra.app.ui.home

import android.content.ClipboardManager
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.portal.PortalGraph
import com.zalnetra.app.portal.PortalRepository.LoadResult
import com.zalnetra.app.portal.TopupRepository
import com.zalnetra.app.ui.ZalnetraTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The Home tab and its rates sheet, on the real ZalnetraApplication against the stubs server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h850dp")
class HomeScreenTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()
    private val app get() = compose.activity.application as ZalnetraApplication
    private var round by mutableIntStateOf(0)

    /** Signs in a new Kenyan number; with [topUpKes], credits the balance by a completed M-Pesa payment. */
    private fun signedIn(topUpKes: Double = 0.0): String {
        val phone = StubLogin.newNumber()
        val store = StubLogin.signIn(phone)
        if (topUpKes > 0) {
            val topup = (TopupRepository(store).startMpesa(topUpKes, phone) as LoadResult.Success).data
            StubLogin.stub("payments/${topup.paymentReference}", """{"status":"completed"}""")
        }
        return phone
    }

    /** HomeScreen, composed afresh each time [round] changes. */
    private fun show() = compose.setContent { ZalnetraTheme { key(round) { HomeScreen() } } }

    private fun shown(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
    private fun gone(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty() }
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()

    @Test
    fun signedInHomeShowsBalanceNumberAndAnAnnouncementThatStaysDismissed() {
        val phone = signedIn(topUpKes = 500.0)
        show()
        shown("3.88")
        shown("≈ 500 KES")
        shown("Signed in as ${com.zalnetra.callkernel.PhoneNumberFormatter().format("+$phone")}")
        gone("Welcome to Zalnetra")
        shown("Cheaper calls to Malawi")
        compose.onNodeWithContentDescription("Dismiss").performScrollTo().performClick()
        gone("Cheaper calls to Malawi")
        // A new composition reads the dismissal back from the device.
        round++
        shown("3.88")
        gone("Cheaper calls to Malawi")
    }

    @Test
    fun zeroBalanceShowsTheWelcomeCardAndCopyPutsTheNumberOnTheClipboard() {
        val phone = signedIn()
        show()
        shown("Welcome to Zalnetra")
        shown("Your Zalnetra number is")
        val copy = compose.onNodeWithContentDescription("Copy number").performScrollTo()
        // The clock stands still, so the brief "Copied" can be seen.
        compose.mainClock.autoAdvance = false
        copy.performClick()
        compose.mainClock.advanceTimeBy(1_000)
        compose.onNode(hasText("Copied")).assertExists()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("+$phone", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun guestHomeSignInLeadsBackToSignIn() {
        PortalGraph::class.java.getDeclaredField("cachedSession").apply { isAccessible = true }.set(PortalGraph, null)
        show()
        shown("Sign in to see your balance")
        click("Sign in")
        // MainActivity answers signedOut by showing the sign-in flow.
        assertTrue(app.callGraph.signedOut.value)
    }

    @Test
    fun ratesSheetSearchesShowsPriceAndTalkTimeAndBackClosesIt() {
        signedIn(topUpKes = 129.0)
        show()
        shown("1.00")
        click("Rates")
        shown("Calling rates")
        compose.onNode(hasSetTextAction()).performTextInput("malawi")
        gone("Kenya Mobile")
        shown("Malawi Mobile TNM")
        shown("$0.128/min")
        // $1.00 at $0.121 a minute.
        shown("About 8 min with your balance")
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        gone("Calling rates")
        shown("1.00")
    }

    @Test
    fun portalErrorShowsRetryAndRetryLoads() {
        signedIn()
        StubLogin.stub("accounts/${app.callGraph.credentialStore.load()!!.account.sipUsername}/fail", """{"status":"503"}""")
        show()
        shown("Retry")
        click("Retry")
        shown("Welcome to Zalnetra")
    }
}
