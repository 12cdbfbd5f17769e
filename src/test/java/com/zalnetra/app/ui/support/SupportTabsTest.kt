/*
 * Tests Support opened from Home's Help button on a freshly signed-in account. The first test
 * wraps the real PortalApi in a delegating object and sets it into SupportRepository's static
 * instance by reflection. A latch makes the tickets load wait until a chat reply reports
 * escalation. The test then checks a topic answer, a typed question, the handover to a ticket, and
 * the dial and mail intents. The second test creates a ticket through the repository and opens a
 * new one through the UI. It brings in a reply on the virtual clock, sends and closes, then
 * filters with the chips.
 */
package com.zalnetra.app.ui.support

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalnetra.app.AppDriver
import com.zalnetra.app.portal.PortalGraph
import com.zalnetra.app.portal.PortalRepository.LoadResult
import com.zalnetra.app.portal.SupportRepository
import com.zalnetra.platformapi.PortalApi
import com.zalnetra.platformapi.SupportChatMessage
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Support from Home's Help button: the assistant chat, the tickets and the human fallbacks, on a new account. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h850dp")
class SupportTabsTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val driver = AppDriver(compose)
    private fun shown(text: String) = driver.shown(text)
    /**
     * Matches by substring, so any node that merely contains the text counts.
     */
    private fun gone(text: String) = driver.gone(hasText(text, substring = true))
    private fun click(text: String) = driver.click(text)

    /** Opens Support the way Home offers it. */
    private fun openSupport() {
        shown("Help")
        // More than one node may read Help; the first clickable one is tapped.
        compose.onAllNodes(hasText("Help") and hasClickAction())[0].performClick()
        shown("What do you need help with?")
    }

    @Test
    fun aTopicAndATypedQuestionAreAnsweredAskingForAPersonHandsOverToATicketAndCallAndEmailOpenTheirApps() {
        driver.signedIn()
        // The opening tickets list, read before the handover, lands only once the chat has handed over.
        val handedOver = CountDownLatch(1)
        // Delegation forwards every call to the real client except the two overrides below.
        val api = object : PortalApi by PortalGraph.api {
            override fun supportChat(token: String, messages: List<SupportChatMessage>) =
                PortalGraph.api.supportChat(token, messages).also { if (it.escalated) handedOver.countDown() }
            override fun supportTickets(token: String) =
                PortalGraph.api.supportTickets(token).also { handedOver.await(10, TimeUnit.SECONDS) }
        }
        // The private static field is replaced before Support opens, so the screen's repository
        // uses the wrapped api.
        SupportRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }
            .set(null, SupportRepository(driver.graph.credentialStore, api))
        openSupport()
        click("My credit went missing")
        shown("Where did my credit go?")
        shown("Your balance is $0.00.")
        gone("Calls keep dropping")
        compose.onNode(hasSetTextAction()).performTextInput("How do I top up?")
        click("Send")
        shown("Top up from the Wallet tab")

        click("Talk to a person")
        shown("a person will answer you there")
        shown("Passed to our team")
        click("Go to tickets")
        shown("Your tickets")
        // The ticket created by the handover is listed under the topic's question.
        shown("Where did my credit go?")

        val app = shadowOf(driver.app)
        click("Call")
        // The Robolectric shadow records started activities, and nextStartedActivity takes them in
        // order, so each click's intent is checked separately.
        assertEquals(Intent.ACTION_DIAL to "tel:+15555550100", app.nextStartedActivity.let { it.action to it.dataString })
        click("Email")
        assertEquals(Intent.ACTION_SENDTO to "mailto:support@zalnetra.example", app.nextStartedActivity.let { it.action to it.dataString })
    }

    @Test
    fun aNewTicketOpensToItsThreadTakesRepliesFromThePollAndTheComposerClosesAndTheChipsFilterIt() {
        driver.signedIn()
        val repo = SupportRepository(driver.graph.credentialStore)
        // Created before the screen opens, so it is already in the list as an open ticket.
        repo.createTicket("Still open", null)
        openSupport()
        compose.onNode(hasText("Tickets", substring = true) and hasClickAction()).performClick()
        shown("Still open")

        click("New ticket")
        val subject = compose.onAllNodes(hasSetTextAction())[0]
        // "  ab " is five characters long but is still refused as shorter than 3, so the subject
        // is trimmed before the length check.
        subject.performTextInput("  ab ")
        click("Send ticket")
        shown("at least 3 characters")
        subject.performTextReplacement("No sound")
        // The second text field is the ticket's message.
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Callers hear nothing")
        click("Send ticket")
        shown("Ticket created")
        shown("No sound")
        compose.onNode(hasText("▼") and hasAnySibling(hasText("No sound"))).performClick()
        shown("Callers hear nothing")

        // A reply sent from elsewhere (the web portal) shows with the next poll, 15 s on.
        val id = (repo.tickets() as LoadResult.Success).data.first { it.subject == "No sound" }.id
        repo.reply(id, "Also on video calls")
        // The screen has not fetched the reply yet, so no node shows it.
        compose.onAllNodesWithText("Also on video calls").assertCountEquals(0)
        // Moves the virtual clock 15000 ms without real waiting, which is long enough for the next
        // poll to run.
        compose.mainClock.advanceTimeBy(15_000)
        shown("Also on video calls")

        compose.onNode(hasSetTextAction()).performTextInput("It happens on every call")
        click("Send")
        // The message in the thread, not the (disabled) field that still holds it while it is sent.
        driver.shown(hasText("It happens on every call") and !SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText))
        click("Close this ticket")
        shown("This ticket is closed")

        // The Closed chip shows only the ticket just closed; Open shows only the ticket created
        // earlier.
        click("Closed")
        shown("No sound")
        gone("Still open")
        click("Open")
        shown("Still open")
        gone("No sound")
    }
}
