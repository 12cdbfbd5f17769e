/*
 * Drives the app's chat screens through AppDriver while a second phone, CallPeer, talks to it over
 * the stubs server. Tests that need encryption return early unless libsignal() holds. onChats
 * publishes the peer's keys and opens the Chats tab. greet sends the first message, so both sides
 * then hold a session. The tests then act through the UI or graph and wait for strings such as
 * "text:" or "read:" from peer.await, or for text on screen.
 */
package com.zalnetra.app.ui.chats

import android.Manifest
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalnetra.app.AppDriver
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.call.CallPeer
import com.zalnetra.app.call.awaitUi
import com.zalnetra.app.call.libsignal
import com.zalnetra.app.ui.contacts.ContactsTest.PhoneBook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.signal.libsignal.protocol.message.CiphertextMessage

/** The chat screens from MainActivity, with a second phone ([CallPeer]) on the stubs server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h850dp")
class ChatsTest {
    // The v2 rule resumes the screens' effects on the main thread, as a phone does; under the v1 rule's unconfined
    // dispatcher a producer's write from the IO thread (the safety number) never reached the sheet.
    @get:Rule val compose = createEmptyComposeRule()

    private val driver = AppDriver(compose)
    /**
     * A getter, so each use reads the driver's current graph rather than one captured when the
     * test was built.
     */
    private val graph get() = driver.graph

    /** [peer] with its keys on the server, the app signed in, on the Chats tab; returns the app's number. */
    private fun onChats(peer: CallPeer) = driver.signedIn().also {
        // The peer's keys must be on the server before the app fetches its pre-key bundle to
        // encrypt a first message.
        peer.publishKeys()
        driver.tab("Chats")
    }

    /** The app's first message to [peer] has reached it: both hold a session. */
    private fun greet(peer: CallPeer) {
        graph.sendChat(peer.e164, "Habari")
        // Blocks until the peer has decrypted the text, which proves both sessions exist.
        peer.await("text:Habari")
    }

    /** The New chat button: its label is left out of the button's merged semantics. */
    private fun newChat() = compose.onNode(hasText("New chat"), useUnmergedTree = true).performClick()

    /**
     * Replaces whatever is in the single text field, so a second search does not append to the
     * first; it fails if more than one node has a set-text action.
     */
    private fun type(text: String) = compose.onNode(hasSetTextAction()).performTextReplacement(text)

    @Test
    fun inboxStartsEmptyThenListsTheReplyWithItsTimeAndUnreadCountFindsItAndOpeningItReadsIt() {
        // Returns early unless libsignal() holds, so the test passes without running anything.
        if (!libsignal()) return
        val peer = CallPeer.connect()
        val self = onChats(peer)
        driver.click("Start a chat")
        driver.shown("Search name or number")
        driver.back()
        greet(peer)
        peer.sendChat(self, "Poa sana")
        driver.shown("Poa sana")
        // single() also asserts that exactly one thread exists; its last timestamp is formatted
        // the same way the row shows it.
        driver.shown(hasText(timeLabel(graph.chatDb.threads().single().lastTsMs)))
        // The unread count for the one incoming message.
        compose.onNodeWithText("1").assertExists()

        type("zzz")
        driver.shown("No matches")
        compose.onNodeWithText("No chats yet").assertDoesNotExist()
        // Searching by the last six digits of the peer's number must find the thread.
        type(peer.phone.takeLast(6))
        driver.click("Poa sana")
        driver.shown("End-to-end encrypted")
        driver.back()
        driver.shown("Poa sana")
        driver.gone(hasText("1"))
        // Opening the thread sends a read receipt naming the single incoming message's id.
        assertEquals("read:" + graph.chatDb.messagesWith(peer.e164).single { !it.outgoing }.messageId, peer.await("read:"))
    }

    @Test
    fun newChatOpensTheThreadOfAContactOnTheAppOrOfATypedNationalNumberInE164() {
        val peer = CallPeer.connect()
        PhoneBook.holding(Triple("Pat Peer", peer.e164, Phone.TYPE_MOBILE), Triple("Carl Wu", "+254733123456", Phone.TYPE_MOBILE))
        // Granted through Robolectric, so no permission prompt appears.
        shadowOf(driver.app).grantPermissions(Manifest.permission.READ_CONTACTS)
        driver.signedIn()
        driver.tab("Chats")
        newChat()
        driver.shown("Pat Peer")
        // Carl Wu's number belongs to no connected peer, and the new-chat list must not show him.
        driver.gone(hasText("Carl Wu", substring = true))
        driver.click("Pat Peer")
        driver.shown("End-to-end encrypted · " + prettyNumber(peer.e164))

        driver.back()
        newChat()
        type("0712 345 678")
        driver.click("Not in your contacts")
        driver.shown("End-to-end encrypted")
        // The typed national number is opened as its E.164 form.
        driver.shown("+254 712 345678")
    }

    @Test
    fun threadSendsAndReceivesEncryptedWithTicksAndReceiptsShowsTheSafetyNumberAndCallsFromTheHeader() {
        if (!libsignal()) return
        val peer = CallPeer.connect()
        shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA)
        val self = onChats(peer)
        newChat()
        type(peer.e164)
        driver.click("Not in your contacts")
        driver.shown("No messages yet")
        type("Habari")
        compose.onNodeWithContentDescription("Send").performClick()
        peer.await("text:Habari")
        // The tick turns to Delivered once the peer has the message, and to Read after the peer's
        // receipt for lastMessageId.
        driver.shown(hasContentDescription("Delivered"))
        peer.controller.sendChatRead(self, listOf(peer.lastMessageId))
        driver.shown(hasContentDescription("Read"))
        peer.sendChat(self, "Poa")
        driver.shown(hasText("Poa"))
        // Showing the peer's reply sends the app's read receipt.
        peer.await("read:")

        compose.onNodeWithText("End-to-end encrypted", substring = true).performClick()
        // The peer computes the safety number from its own side; the sheet shows it in groups of
        // five, two spaces apart.
        driver.shown(peer.crypto.safetyNumber(peer.e164, self)!!.chunked(5).joinToString("  "))

        driver.videoCallRings("Video call", peer)
        compose.onNodeWithContentDescription("Voice call").performClick()
        driver.shown(hasText("Calls") and isSelected())
        // The voice call button switches to the selected Calls tab, which shows the peer's number.
        driver.shown(prettyNumber(peer.e164))
    }

    @Test
    fun whileSignalingIsDownAFirstMessageWaitsForItsBundleAndALaterOneShowsAsNotSent() {
        if (!libsignal()) return
        val peer = CallPeer.connect()
        onChats(peer)
        // The server goes away for a second and a half, twice; the pre-key bundle request made meanwhile is lost.
        val drop = {
            StubLogin.stub("accounts/${graph.credentialStore.load()!!.account.sipUsername}/drop-signaling", """{"awayMs":1500}""")
            graph.awaitUi { it.reconnecting }
        }
        // The first drop hits greet: its bundle request is lost, but the message waits and is
        // still delivered after reconnecting.
        drop()
        greet(peer)
        drop()
        // With a session in place, a message sent during the second drop is stored as FAILED;
        // waitUntil polls the database for up to ten seconds.
        graph.sendChat(peer.e164, "Uko?")
        compose.waitUntil(10_000) { graph.chatDb.messagesWith(peer.e164).any { it.body == "Uko?" && it.status == "FAILED" } }
    }

    @Test
    fun changedIdentityShowsTheBannerUntilAcknowledged() {
        if (!libsignal()) return
        val peer = CallPeer.connect()
        val self = onChats(peer)
        greet(peer)
        // The peer reinstalls: new identity keys, and a first message with them.
        peer.crypto.wipe()
        // Wiping and republishing gives the peer new identity keys before it writes again.
        peer.publishKeys()
        peer.sendChat(self, "New phone")
        driver.shown("New phone")
        driver.click("New phone")
        driver.shown("has changed")
        driver.click("OK")
        driver.gone(hasText("has changed", substring = true))
        // Pressing OK clears the changed-identity flag, not just the banner.
        assertFalse(graph.identityChanged(peer.e164))
    }

    @Test
    fun undecryptableMessageShowsItsNote() {
        if (!libsignal()) return
        val peer = CallPeer.connect()
        val self = onChats(peer)
        // Raw bytes labelled as a whisper message, so the app tries to decrypt them and fails.
        peer.controller.sendChat("garbled", self, "not a signal message".toByteArray(), CiphertextMessage.WHISPER_TYPE)
        // Matching on the click action picks the inbox row rather than other text showing the
        // number.
        val row = hasText(prettyNumber(peer.e164)) and hasClickAction()
        driver.shown(row)
        compose.onNode(row).performClick()
        driver.shown("This message could not be decrypted.")
    }
}
