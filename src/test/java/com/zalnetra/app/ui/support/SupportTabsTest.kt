package com.zalnetra.app.ui.support

import android.app.Application
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.portal.PortalGraph
import com.zalnetra.app.portal.SupportRepository
import com.zalnetra.app.ui.ZalnetraTheme
import com.zalnetra.platformapi.PortalApi
import com.zalnetra.platformapi.SupportChatMessage
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

// A plain Application: the tabs get their SupportState as SupportScreen builds it, without the app's CallGraph.
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class, qualifiers = "w400dp-h900dp")
class SupportTabsTest {
    @get:Rule val compose = createComposeRule()

    /** A fresh account; SupportRepository.shared keeps its first store for the process, so it starts over. */
    private fun repo(): SupportRepository {
        val store = StubLogin.signIn()
        SupportRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        return SupportRepository.shared(store)
    }

    private fun show(repo: SupportRepository, tickets: Boolean = false) = compose.setContent {
        ZalnetraTheme {
            val scope = rememberCoroutineScope()
            val state = remember { SupportState(repo, scope) }
            LaunchedEffect(Unit) { if (tickets) state.showTickets() else state.start() }
            when (state.tab) {
                SupportTab.CHAT -> SupportChatTab(state)
                SupportTab.TICKETS -> SupportTicketsTab(state)
            }
        }
    }

    private fun shown(matcher: SemanticsMatcher) {
        compose.waitUntil(20_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
    }
    private fun shown(text: String) = shown(hasText(text, substring = true))
    private fun gone(text: String) = compose.onAllNodesWithText(text, substring = true).assertCountEquals(0)
    private fun click(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()

    @Test
    fun aTopicSendsItsMessageAndTheAssistantReplies() {
        show(repo())
        click("My credit went missing")
        shown("Where did my credit go?")
        shown("Your balance is")
        gone("Calls keep dropping")
    }

    @Test
    fun askingForAPersonHandsOverToATicketAndTheBannerLeadsToIt() {
        // The opening tickets list, read before the handover, lands only once the chat has answered.
        val replied = CountDownLatch(1)
        val api = object : PortalApi by PortalGraph.api {
            override fun supportChat(token: String, messages: List<SupportChatMessage>) =
                PortalGraph.api.supportChat(token, messages).also { replied.countDown() }
            override fun supportTickets(token: String) =
                PortalGraph.api.supportTickets(token).also { replied.await(10, TimeUnit.SECONDS) }
        }
        show(SupportRepository(StubLogin.signIn(), api))
        click("Talk to a person")
        shown("a person will answer you there")
        shown("Passed to our team")
        click("Go to tickets")
        shown("Your tickets")
        shown("Talk to a person")
    }

    @Test
    fun aShortSubjectIsRefusedAndAValidTicketIsListed() {
        show(repo(), tickets = true)
        shown("No tickets yet")
        click("New ticket")
        val subject = compose.onAllNodes(hasSetTextAction())[0]
        subject.performTextInput("  ab ")
        click("Send ticket")
        shown("at least 3 characters")
        subject.performTextReplacement("Calls cut off")
        click("Send ticket")
        shown("Ticket created")
        shown("Calls cut off")
    }

    @Test
    fun aTicketOpensToItsThreadTakesAReplyClosesAndTheChipsFilterIt() {
        val repo = repo()
        repo.createTicket("Still open", null)
        repo.createTicket("No sound", "Callers hear nothing")
        show(repo, tickets = true)
        shown("No sound")
        compose.onNode(hasText("▼") and hasAnySibling(hasText("No sound"))).performClick()
        shown("Callers hear nothing")
        compose.onNode(hasSetTextAction()).performTextInput("It happens on every call")
        click("Send")
        shown("It happens on every call")
        click("Close this ticket")
        shown("This ticket is closed")

        click("Closed")
        shown("No sound")
        gone("Still open")
        click("Open")
        shown("Still open")
        gone("No sound")
    }
}
