/*
 * Drives MainActivity end to end through AppDriver on a fixed 400x850 dp screen against the stubs
 * server. The tests cover the intro, sign-in with the code the server shows, the tabs and their
 * badges, the theme choice, sign-out wiping, and the incoming-call notification actions. Where a
 * call or chat needs a second party, a CallPeer places calls and sends messages to the signed-in
 * number. The private helpers forward to the driver, so each test reads as a sequence of taps and
 * checks. Chat steps return early when libsignal has no native library, so the call half of a test
 * still runs.
 */
package com.zalnetra.app

import android.app.NotificationManager
import android.net.ConnectivityManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.call.CallPeer
import com.zalnetra.app.call.awaitUi
import com.zalnetra.app.call.libsignal
import com.zalnetra.app.portal.PortalCache
import com.zalnetra.app.ui.ThemePref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The start and shell jobs from MainActivity, on the stubs server, with a second phone ([CallPeer]) where one is needed. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h850dp")
class MainActivityTest {
    /**
     * The empty rule launches no activity of its own: it only gives access to the compose tree,
     * and each test starts MainActivity through the driver's launch, relaunch or signedIn.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val driver = AppDriver(compose)
    private val app = driver.app
    /**
     * A getter, so app.callGraph is read on each use rather than once when the test class is
     * built.
     */
    private val graph get() = app.callGraph
    /**
     * Read on each use, because no activity exists when the class is built and a relaunch may
     * leave a different scenario behind.
     */
    private val scenario get() = driver.scenario

    private fun launch() = driver.launch()
    private fun relaunch() = driver.relaunch()
    private fun signedIn() = driver.signedIn()
    private fun shown(matcher: SemanticsMatcher) = driver.shown(matcher)
    private fun shown(text: String) = driver.shown(text)
    private fun gone(matcher: SemanticsMatcher) = driver.gone(matcher)
    private fun click(text: String) = driver.click(text)
    private fun tab(label: String) = driver.tab(label)
    private fun back() = driver.back()
    /**
     * Finds the single node whose text contains prefix and returns whatever follows the prefix in
     * its first text entry; for example, "Test code: 0427" gives "0427". fetchSemanticsNode fails
     * when no node or more than one node matches.
     */
    private fun text(prefix: String) = compose.onNode(hasText(prefix, substring = true)).fetchSemanticsNode()
        .config[SemanticsProperties.Text].first().text.substringAfter(prefix)
    /**
     * A substring match, so the pill is found whatever balance follows the prefix.
     */
    private val balancePill = hasContentDescription("Balance: ", substring = true)

    /** The intent behind the incoming-call notification's [action], handed to the running activity as the OS would. */
    private fun notificationAction(action: String) {
        // Waits up to 10 s for any posted notification to carry an action titled action. It then
        // hands that action's saved intent to the running activity as a new intent, on the main
        // thread through the scenario.
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Searches the actions of every notification at once; orEmpty covers a notification that
        // has no actions.
        fun find() = manager.allNotifications.flatMap { it.actions.orEmpty().asList() }.firstOrNull { it.title == action }
        compose.waitUntil(10_000) { find() != null }
        val intent = shadowOf(find()!!.actionIntent).savedIntent
        scenario.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, intent) }
    }

    /**
     * After Get started, a relaunch opens at sign-in with no Skip, so the intro's end was stored;
     * clearing introSeen brings the intro back, and Skip ends it the same way.
     */
    @Test
    fun introEndsWithStartOrSkipAndIsNotShownAgain() {
        launch()
        click("Next")
        shown("Call any phone")
        click("Next")
        click("Get started")
        shown("Send code")
        // Sign-in still shows after a fresh start, which proves that finishing the intro was saved
        // rather than kept in memory.
        relaunch()
        shown("Send code")
        compose.onNodeWithText("Skip").assertDoesNotExist()

        // Clearing the stored flag by hand is enough to bring the intro back on the next start.
        app.promptFlags.introSeen = false
        relaunch()
        click("Skip")
        shown("Send code")
    }

    @Test
    fun signInWithTheShownCodeAfterAWrongOneAndAResendThenThePermissionStepOpensTheApp() {
        app.promptFlags.introSeen = true
        launch()
        // Both send buttons stay disabled until a number has been typed.
        compose.onNodeWithText("Send code").assertIsNotEnabled()
        compose.onNodeWithText("Send code on WhatsApp").assertIsNotEnabled()
        val phone = StubLogin.newNumber()
        // The number is typed without its leading 254, yet the next step shows "+$phone", so the
        // full number is shown with the country code.
        compose.onNode(hasSetTextAction()).performTextInput(phone.removePrefix("254"))
        click("Send code")
        shown("+$phone")
        // Change goes back to number entry with the number still filled in, so Send code works
        // again without retyping.
        click("Change")
        click("Send code")
        shown("Resend code in")
        val codeField = compose.onNode(hasSetTextAction())
        // A code that is certainly wrong: the shown code plus one, wrapped at 10 000 and padded to
        // four digits, so 0427 gives 0428 and 9999 gives 0000.
        codeField.performTextInput("%04d".format((text("Test code: ").toInt() + 1) % 10_000))
        click("Verify")
        shown("That code is not right")
        // A rejected code leaves no account in the credential store.
        assertNull(graph.credentialStore.load())

        // Moves the compose clock past the 60 s resend countdown, so the resend button becomes
        // enabled.
        compose.mainClock.advanceTimeBy(60_000)
        // hasClickAction narrows the match to the clickable button; the exact text "Resend code"
        // alone does not say which node is the button.
        compose.onNode(hasText("Resend code") and hasClickAction()).assertIsEnabled().performClick()
        shown("Resend code in")
        // The field still holds the wrong code, so it is cleared before typing again.
        codeField.performTextClearance()
        // The code is read from the screen again because the resend issued a new one.
        codeField.performTextInput(text("Test code: "))
        click("Verify")
        shown("Allow notifications")
        // The account is stored under the full number before the permission step is shown.
        assertEquals(phone, graph.credentialStore.phone())

        click("Continue")
        // Grants whatever the permission step asked for, which lets the flow continue to Home.
        driver.grantAsked()
        shown("Welcome to Zalnetra")
        assertTrue(app.promptFlags.permissionsPrompted)

        // Closed on the permission step, then started with notifications allowed: nothing to ask, so Home.
        app.promptFlags.permissionsPrompted = false
        relaunch()
        shown("Welcome to Zalnetra")
    }

    @Test
    fun tabsSwitchSettingsDrillsDownAndBackReturnsAndTheBadgesCountMissedCallsAndUnreadChats() {
        // The peer rings the signed-in number and hangs up while it is still ringing, which leaves
        // one missed call for the badge.
        val peer = CallPeer.connect()
        val self = signedIn()
        shown(balancePill)
        peer.controller.placeCall(self)
        graph.awaitUi { it.incomingRinging }
        peer.controller.hangup()
        shown(hasContentDescription("1 missed call"))

        // Opening Calls lists the missed call and clears its badge.
        tab("Calls")
        shown(hasContentDescription("Missed call"))
        gone(hasContentDescription("1 missed call"))
        tab("Chats")
        shown("No chats yet")
        tab("Contacts")
        shown("See your contacts here")
        tab("Wallet")
        shown("Pay bill")
        // The balance pill shows on Home but not on Wallet.
        gone(balancePill)
        tab("Home")
        shown(balancePill)

        compose.onNodeWithContentDescription("Settings").performClick()
        shown("Sign out")
        // No selectable Wallet tab is present in Settings, so the tab bar is hidden there.
        gone(hasText("Wallet") and isSelectable())
        back()
        shown("Welcome to Zalnetra")

        // The chat half needs libsignal's native code; without it the test ends after the call
        // checks.
        if (!libsignal()) return
        // The peer must publish keys before the app can fetch its pre-key bundle and start a
        // session.
        peer.publishKeys()
        // The app writes first; the peer then answers twice in the same thread.
        graph.sendChat(peer.e164, "Habari")
        peer.await("text:Habari")
        peer.sendChat(self, "Poa")
        peer.sendChat(self, "Sana")
        // Two unread messages in one thread give a badge of one unread chat, so the badge counts
        // threads, not messages.
        compose.waitUntil(10_000) { graph.chatDb.threads().single().unread == 2 }
        shown(hasContentDescription("1 unread chat"))
    }

    @Test
    fun appearanceChosenInSettingsIsAppliedAtOnceAndKeptForTheNextStart() {
        signedIn()
        compose.onNodeWithContentDescription("Settings").performClick()
        // Returns the text colour that "Sign out" was laid out with, read through the node's
        // GetTextLayoutResult action, which fills the list it is given.
        fun color(): Color {
            val layout = mutableListOf<TextLayoutResult>()
            compose.onNodeWithText("Sign out").fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layout)
            return layout.single().layoutInput.style.color
        }
        val light = color()
        click("Dark")
        // Lets the theme change recompose before the colour is read again.
        compose.waitForIdle()
        val dark = color()
        assertNotEquals(light, dark)
        // The choice is also written to the theme store, which is why it survives the relaunch
        // below.
        assertEquals(ThemePref.DARK, app.themeStore.pref.value)

        relaunch()
        compose.onNodeWithContentDescription("Settings").performClick()
        assertEquals(dark, color())
        // "Same as phone" brings back the first colour, so the starting theme followed the phone's
        // setting.
        click("Same as phone")
        compose.waitForIdle()
        assertEquals(light, color())
    }

    @Test
    fun signOutClearsTheAccountItsChatsCallsChatKeysAndCachesAndReturnsToSignIn() {
        val peer = CallPeer.connect()
        // Keys are published only when libsignal loads, because the chat steps below depend on it.
        if (libsignal()) peer.publishKeys()
        val self = signedIn()
        shown(balancePill)
        if (libsignal()) {
            graph.sendChat(peer.e164, "Habari")
            peer.await("text:Habari")
        }
        peer.controller.placeCall(self)
        graph.awaitUi { it.incomingRinging }
        peer.controller.hangup()
        shown(hasContentDescription("1 missed call"))
        compose.onNodeWithContentDescription("Settings").performClick()
        // Scrolls Sign out into view and keeps the node, so its click action can be called
        // directly after the balance re-check has started.
        val signOut = compose.onNode(hasText("Sign out") and hasClickAction()).performScrollTo().fetchSemanticsNode()
        // A call has just ended: the store's balance re-check is still out when Sign out is tapped.
        graph.onCallFinished!!()
        // Gives the re-check started by onCallFinished time to be in flight before the tap.
        Thread.sleep(500)
        // Calls the node's OnClick action directly from the test thread instead of going through a
        // touch event.
        signOut.config[SemanticsActions.OnClick].action!!()
        shown("Send code")
        assertNull(graph.credentialStore.load())
        assertNull(app.portalStore.home.value.data)
        assertNull(app.portalStore.balance.value.data)
        // A new PortalCache reads what is stored, so the cached balance was removed from storage
        // and not just from memory.
        assertNull(PortalCache(app).readBalance())
        assertEquals(emptyList<Any>(), graph.appCallLog.recentWithReconciledState())
        // Chats and chat sessions are cleared asynchronously, so the test waits up to 10 s for
        // each.
        compose.waitUntil(10_000) { graph.chatDb.threads().isEmpty() }
        if (libsignal()) compose.waitUntil(10_000) { !graph.chatCrypto.hasSession(peer.e164) }
    }

    @Test
    fun notificationAnswerOverAnyTabThenMinimiseToThePillAndCallAgainOpensTheCallsTabWithTheNumber() {
        val peer = CallPeer.connect()
        val self = signedIn()
        // Starting on Contacts checks that an incoming call is shown and answered over any tab,
        // not only Home.
        tab("Contacts")
        peer.controller.placeCall(self)
        shown("Answer")
        // Answers through the notification's own action rather than the on-screen button.
        notificationAction("Answer")
        peer.await("media")

        shown("Mute")
        // Back minimises the call screen to the return-to-call pill instead of ending the call.
        back()
        val pill = hasContentDescription("Return to call with", substring = true)
        shown(pill)
        compose.onNode(pill).performClick()
        compose.onNodeWithContentDescription("Hang up").performClick()
        peer.await("ended:")
        // Call again opens the Calls tab with the peer's number filled in; for example,
        // 254712345678 is shown as "+254 712 345678".
        click("Call again")
        val d = peer.phone
        shown("+254 ${d.substring(3, 6)} ${d.substring(6)}")
    }

    @Test
    fun notificationDeclineRejectsTheCall() {
        val peer = CallPeer.connect()
        val self = signedIn()
        peer.controller.placeCall(self)
        graph.awaitUi { it.incomingRinging }
        // The notification's Decline reaches the peer as a remote rejection, not as a missed or
        // failed call.
        notificationAction("Decline")
        peer.await("ended:REMOTE_REJECTED")
    }

    @Test
    fun callErrorBannerDismissesItselfAfterSixSeconds() {
        signedIn()
        // The OS reports the network gone: a call then fails at once.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // Fires onLost for every registered network callback, so the app believes it is offline
        // before it dials.
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        graph.controller.placeCall("+" + StubLogin.newNumber())
        shown("Call dropped")
        // Stops the clock advancing on its own, so the banner's timeout is driven only by the
        // steps below.
        compose.mainClock.autoAdvance = false
        // Still shown at 5 s and gone by 6.5 s, so the banner dismisses itself after six seconds.
        compose.mainClock.advanceTimeBy(5_000)
        compose.onNodeWithText("Call dropped", substring = true).assertExists()
        compose.mainClock.advanceTimeBy(1_500)
        compose.onNodeWithText("Call dropped", substring = true).assertDoesNotExist()
    }
}
