package com.zalnetra.app.ui.home

import android.content.ClipboardManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalnetra.app.AppDriver
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.call.CallPeer
import com.zalnetra.app.call.awaitUi
import com.zalnetra.app.portal.PortalRepository.LoadResult
import com.zalnetra.app.portal.TopupRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Home jobs from MainActivity, on the stubs server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h850dp")
class HomeJobsTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val driver = AppDriver(compose)
    private val app = driver.app
    private fun shown(text: String) = driver.shown(text)
    private fun gone(text: String) = driver.gone(hasText(text, substring = true))
    /**
     * Waited for (the calling card shows once its own summary load is back, after the rest of Home),
     * then scrolled into view, where it may still sit under the floating dock: it is clicked through its semantics.
     */
    private fun tap(matcher: SemanticsMatcher) = (matcher and hasClickAction()).let {
        driver.shown(it)
        compose.onNode(it).performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
    }
    private fun tap(text: String) = tap(hasText(text))
    private fun opened() = shadowOf(app).nextStartedActivity.dataString

    /** A new Kenyan number signed in (not launched) whose M-Pesa top-up of [kes] has completed. */
    private fun paid(kes: Double): String {
        val phone = StubLogin.newNumber()
        val topup = (TopupRepository(StubLogin.signIn(phone)).startMpesa(kes, phone) as LoadResult.Success).data
        StubLogin.stub("payments/${topup.paymentReference}", """{"status":"completed"}""")
        return phone
    }

    @Test
    fun homeShowsTheBalanceInLocalMoneyAndItsCardsCopyDismissAndOpenWhatTheyName() {
        val phone = paid(500.0)
        // A call the peer gives up on puts one call on the 30-day summary.
        val peer = CallPeer.connect()
        runBlocking { driver.graph.ensureConnected() }
        driver.graph.awaitUi { it.connection == "Connected" }
        peer.controller.placeCall("+$phone")
        driver.graph.awaitUi { it.incomingRinging }
        peer.controller.hangup()
        peer.await("ended:")
        driver.signedIn(phone)
        // The missed call's summary sheet is closed first.
        shown("Call again")
        driver.click("Dismiss")
        shown("≈ 500 KES")
        gone("Welcome to Zalnetra")

        tap("See rates")
        assertEquals("/rates", opened())
        tap(hasContentDescription("Dismiss"))
        gone("Cheaper calls to Malawi")
        tap(hasContentDescription("Copy number"))
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        assertEquals("+$phone", clipboard.primaryClip!!.getItemAt(0).text.toString())

        tap("See more")
        shown("0 of 1 calls")
        driver.back()
        tap("Invite friends")
        shown("Your invite code")
        driver.back()
        tap(hasContentDescription("How Zalnetra works. Expand"))
        shown("Free calls on Zalnetra")
        tap(hasContentDescription("About Zalnetra. Expand"))
        shown("Calls and messages between Zalnetra users are free")
        tap("Zalnetra for business")
        assertEquals("https://business.example", opened())

        // The dismissal is read back from the device on the next start.
        driver.relaunch()
        shown("≈ 500 KES")
        compose.onNodeWithText("Cheaper calls to Malawi").assertDoesNotExist()
    }

    @Test
    fun homeErrorRetriesAndWithTheLoginGoneShowsTheGuestHomeWhoseSignInReturnsToSignIn() {
        val phone = StubLogin.newNumber()
        StubLogin.stub("accounts/${StubLogin.signIn(phone).load()!!.account.sipUsername}/fail", """{"status":"503"}""")
        driver.signedIn(phone)
        shown("Retry")
        // The stored login goes under the running app, as a forced logout at re-provisioning leaves it.
        driver.graph.credentialStore.clearSession()
        driver.click("Retry")
        shown("Sign in to see your balance")
        driver.click("Sign in")
        shown("Send code")
    }

    @Test
    fun ratesSheetFindsADestinationsPriceAndTalkTimeFromTheBalanceAndBackClosesIt() {
        driver.signedIn(paid(129.0))
        shown("≈ 129 KES")
        driver.click("Rates")
        shown("Calling rates")
        compose.onNode(hasSetTextAction()).performTextInput("malawi")
        gone("Kenya Mobile")
        shown("Malawi Mobile TNM")
        shown("$0.128/min")
        // $1.00 at $0.121 a minute.
        shown("About 8 min with your balance")
        driver.back()
        gone("Calling rates")
        shown("≈ 129 KES")
    }
}
