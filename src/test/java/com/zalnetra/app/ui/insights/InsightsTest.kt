package com.zalnetra.app.ui.insights

import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalnetra.app.AppDriver
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.call.CallPeer
import com.zalnetra.app.call.awaitUi
import com.zalnetra.app.portal.InsightsRepository
import com.zalnetra.app.portal.PortalRepository.LoadResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Insights from Home's calling-summary card and Referrals from its promo, from MainActivity on a new number. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h850dp")
class InsightsTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val driver = AppDriver(compose)
    private val graph get() = driver.graph
    private fun shown(text: String) = driver.shown(hasText(text))
    private fun click(text: String) = driver.click(text)
    /** Scrolls Home to [node] and taps it (by its click action: the floating dock may cover where it scrolled to). */
    private fun tapOnHome(node: SemanticsMatcher) {
        driver.shown(node)
        compose.onNode(node).performScrollTo().performSemanticsAction(SemanticsActions.OnClick)
    }

    /** Moves the app's call records back; the peer hears of each end after the server has written it. */
    private fun backdate(days: Int) =
        StubLogin.stub("accounts/${graph.credentialStore.load()!!.account.sipUsername}/backdate-calls", """{"days":"$days"}""")

    @Test
    fun theCallingCardOpensInsightsWhoseWindowsShowTheCallsBetweenTwoPhones() {
        val peer = CallPeer.connect(phoneLine = true)
        val self = driver.signedIn()
        driver.credit(1.0)
        val calls = graph.controller
        // 80 days ago: the app gives up before the peer answers (NO ANSWER).
        calls.placeCall(peer.e164)
        peer.await("ringing:")
        calls.hangup()
        peer.await("ended:")
        backdate(60)
        // 20 days ago: the app declines the peer's call (BUSY).
        peer.controller.placeCall(self)
        graph.awaitUi { it.incomingRinging }
        calls.rejectIncoming()
        peer.await("ended:REMOTE_REJECTED")
        backdate(20)
        // Now: an answered call, charged to the app.
        calls.placeCall(peer.e164)
        peer.await("ringing:")
        peer.controller.acceptIncoming()
        graph.awaitUi { it.answeredAtMs != null && it.mediaConnected }
        calls.hangup()
        peer.await("ended:REMOTE_HANGUP")

        // The card, on Home's next start: minutes, calls and spend of the last 30 days.
        driver.relaunch()
        tapOnHome(hasText("See more") and hasText("1") and hasText("2") and hasText("$0.06"))

        // Each window: answer rate, peak hour, outcome mix and the calls listed.
        for ((window, total, outcome) in listOf(Triple("30 days", 2, "Busy"), Triple("7 days", 1, "Connected"), Triple("90 days", 3, "No answer"))) {
            if (window != "30 days") click(window)
            shown("1 of $total calls")
            shown("${100 / total}%")
            driver.shown(hasContentDescription(": $total call", substring = true))
            shown(outcome)
            // The list comes after the cached summary, filtered to the window.
            compose.waitUntil(10_000) { compose.onAllNodesWithText(peer.phone).fetchSemanticsNodes().size == total }
        }
        backdate(100)
        click("7 days")
        shown("No calls yet")
    }

    @Test
    fun theReferralPromoOpensTheCodeWhichCopiesAndShares() {
        driver.signedIn()
        val code = (InsightsRepository(graph.credentialStore).loadReferral() as LoadResult.Success).data.code
        tapOnHome(hasText("Invite friends") and hasClickAction())
        shown(code)
        shown("No one has joined yet")
        shown("Your friend signs up")
        click(code)
        driver.shown("Copied")
        assertEquals(code, driver.app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())

        click("Share invite")
        val chooser = shadowOf(driver.app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(code))
    }
}
