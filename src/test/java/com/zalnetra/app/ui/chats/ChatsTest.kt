package com.zalnetra.app.ui.chats

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.call.CallPeer
import com.zalnetra.app.call.libsignal
import com.zalnetra.app.ui.ZalnetraTheme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.signal.libsignal.protocol.message.CiphertextMessage

/** The chat screens on the app's CallGraph, with a second phone ([CallPeer]) on the stubs server. */
@RunWith(AndroidJUnit4::class)
class ChatsTest {
    @get:Rule val compose = createComposeRule()

    private val graph get() = ApplicationProvider.getApplicationContext<ZalnetraApplication>().callGraph

    /** A connected peer with its keys on the server, and the app signed in as a new number; returns the app's number. */
    private fun signedIn(peer: CallPeer): String {
        peer.publishKeys()
        val phone = StubLogin.newNumber()
        StubLogin.signIn(phone)
        runBlocking {
            graph.ensureConnected()
            withTimeout(10_000) { graph.uiState.first { it.connection == "Connected" } }
        }
        return "+$phone"
    }

    /** [signedIn], then the app's first message to [peer] has reached it: both hold a session. */
    private fun greeted(peer: CallPeer) = signedIn(peer).also {
        graph.sendChat(peer.e164, "Habari")
        peer.await("text:Habari")
    }

    private fun waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil(10_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    private fun waitFor(text: String) = waitFor(hasText(text, substring = true))

    private fun thread(peer: String) = compose.setContent { ZalnetraTheme { ChatThreadScreen(peer, {}, {}, {}) } }

    @Test
    fun sentMessageArrivesDecryptedItsTicksComeBackAndTheSafetyNumbersAgree() {
        if (!libsignal()) return
        val peer = CallPeer.connect()
        val self = signedIn(peer)
        thread(peer.e164)
        compose.onNode(hasSetTextAction()).performTextInput("Habari")
        compose.onNode(hasContentDescription("Send")).performClick()
        peer.await("text:Habari")
        waitFor(hasContentDescription("Delivered"))
        peer.controller.sendChatRead(self, listOf(peer.lastMessageId))
        waitFor(hasContentDescription("Read"))

        compose.onNodeWithText("End-to-end encrypted", substring = true).performClick()
        waitFor(peer.crypto.safetyNumber(peer.e164, self)!!.chunked(5).joinToString("  "))
    }

    @Test
    fun replyIsTheInboxsLastMessageUnreadUntilItsThreadIsOpened() {
        if (!libsignal()) return
        val peer = CallPeer.connect()
        val self = greeted(peer)
        peer.sendChat(self, "Poa sana")
        var open by mutableStateOf<String?>(null)
        compose.setContent { ZalnetraTheme { open?.let { ChatThreadScreen(it, {}, {}, {}) } ?: ChatsScreen({ open = it }, {}) } }
        waitFor("Poa sana")
        compose.onNodeWithText("1").assertExists()

        compose.onNodeWithText("Poa sana").performClick()
        compose.waitForIdle()
        assertEquals("read:" + graph.chatDb.messagesWith(peer.e164).single { !it.outgoing }.messageId, peer.await("read:"))
        open = null
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("1")).fetchSemanticsNodes().isEmpty() }
        assertEquals(0, graph.chatDb.unreadCount())

        // A search with no hit says so, instead of offering a first chat.
        compose.onNodeWithText("Search chats").performTextInput("zzz")
        waitFor("No matches")
        compose.onNodeWithText("No chats yet").assertDoesNotExist()
    }

    @Test
    fun changedIdentityShowsTheBannerUntilAcknowledged() {
        if (!libsignal()) return
        val peer = CallPeer.connect()
        val self = greeted(peer)
        // The peer reinstalls: new identity keys, and a first message with them.
        peer.crypto.wipe()
        peer.publishKeys()
        peer.sendChat(self, "New phone")
        compose.waitUntil(10_000) { graph.chatDb.messagesWith(peer.e164).any { it.body == "New phone" } }

        thread(peer.e164)
        waitFor("has changed")
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("has changed", substring = true).assertDoesNotExist()
        assertFalse(graph.identityChanged(peer.e164))
    }

    @Test
    fun undecryptableMessageShowsItsNote() {
        if (!libsignal()) return
        val peer = CallPeer.connect()
        val self = signedIn(peer)
        peer.controller.sendChat("garbled", self, "not a signal message".toByteArray(), CiphertextMessage.WHISPER_TYPE)
        thread(peer.e164)
        waitFor("This message could not be decrypted.")
    }

    @Test
    fun typedNationalNumberOpensItsThreadInE164() {
        var open by mutableStateOf<String?>(null)
        compose.setContent { ZalnetraTheme { open?.let { ChatThreadScreen(it, {}, {}, {}) } ?: NewChatScreen({ open = it }) } }
        compose.onNodeWithText("Search name or number").performTextInput("0712 345 678")
        compose.onNodeWithText("Not in your contacts").performClick()
        assertEquals("0712345678", open)
        waitFor("+254 712 345678")
    }
}
