package com.zalnetra.app.ui.insights

import android.app.Application
import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.SemanticsMatcher
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.call.CallPeer
import com.zalnetra.app.call.CallUiState
import com.zalnetra.app.portal.InsightsRepository
import com.zalnetra.app.portal.PortalRepository.LoadResult
import com.zalnetra.app.ui.ZalnetraTheme
import com.zalnetra.app.ui.referrals.ReferralsScreen
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The calling-summary card, Insights and Referrals against the stubs server, signed in as a new number. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h850dp")
class InsightsTest {
    @get:Rule val compose = createComposeRule()

    private val app = ApplicationProvider.getApplicationContext<ZalnetraApplication>()

    /** Signs in a new number; InsightsRepository keeps its first store for the process, so it starts over. */
    private fun signIn(phone: String = StubLogin.newNumber()) = StubLogin.signIn(phone).also {
        InsightsRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun shown(matcher: SemanticsMatcher) =
        compose.waitUntil(10_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
    private fun shown(text: String) = shown(hasText(text))
    private fun click(text: String) = compose.onNode(hasText(text, substring = true) and hasClickAction()).performClick()

    private fun awaitApp(what: (CallUiState) -> Boolean) =
        runBlocking { withTimeout(10_000) { app.callGraph.uiState.first(what) } }

    /** Moves the app's call records back; the peer hears of each end after the server has written it. */
    private fun backdate(days: Int) =
        StubLogin.stub("accounts/${app.callGraph.credentialStore.load()!!.account.sipUsername}/backdate-calls", """{"days":"$days"}""")

    @Test
    fun cardAndWindowsShowTheCallsBetweenTwoPhones() {
        val peer = CallPeer.connect()
        val phone = StubLogin.newNumber()
        signIn(phone)
        val calls = app.callGraph.controller
        runBlocking { app.callGraph.ensureConnected() }
        awaitApp { it.connection == "Connected" }
        // 80 days ago: the app gives up before the peer answers (NO ANSWER).
        calls.placeCall(peer.e164)
        peer.await("ringing:")
        calls.hangup()
        peer.await("ended:")
        backdate(60)
        // 20 days ago: the app declines the peer's call (BUSY).
        peer.controller.placeCall("+$phone")
        awaitApp { it.incomingRinging }
        calls.rejectIncoming()
        peer.await("ended:REMOTE_REJECTED")
        backdate(20)
        // Now: an answered call, charged to the app.
        calls.placeCall(peer.e164)
        peer.await("ringing:")
        peer.controller.acceptIncoming()
        awaitApp { it.answeredAtMs != null && it.mediaConnected }
        calls.hangup()
        peer.await("ended:REMOTE_HANGUP")

        compose.setContent {
            ZalnetraTheme {
                var open by remember { mutableStateOf(false) }
                if (open) InsightsScreen(onBack = {}) else CallingSummaryCard({ open = true })
            }
        }
        // The card: minutes, calls and spend of the last 30 days.
        shown("Your calling")
        for (figure in listOf("1", "2", "$0.06")) compose.onAllNodesWithText(figure).assertCountEquals(1)
        click("See more")

        // Each window: answer rate, peak hour, outcome mix and the calls listed.
        for ((window, total, outcome) in listOf(Triple("30 days", 2, "Busy"), Triple("7 days", 1, "Connected"), Triple("90 days", 3, "No answer"))) {
            if (window != "30 days") click(window)
            shown("1 of $total calls")
            shown("${100 / total}%")
            shown(hasContentDescription(": $total call", substring = true))
            shown(outcome)
            // The list comes after the cached summary, filtered to the window.
            compose.waitUntil(10_000) { compose.onAllNodesWithText(peer.phone).fetchSemanticsNodes().size == total }
        }
    }

    @Test
    fun withNoCallsInsightsShowsItsEmptyState() {
        signIn()
        compose.setContent { ZalnetraTheme { InsightsScreen(onBack = {}) } }
        shown("No calls yet")
        shown("Your calls to phones will show here.")
    }

    @Test
    fun referralCodeShowsCopiesAndShares() {
        val store = signIn()
        val code = (InsightsRepository(store).loadReferral() as LoadResult.Success).data.code
        compose.setContent { ZalnetraTheme { ReferralsScreen(onBack = {}) } }
        shown(code)
        click(code)
        shown("Copied")
        assertEquals(code, app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())

        click("Share invite")
        val chooser = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(code))
    }
}
