package com.zalnetra.app.call

import androidx.test.core.app.ApplicationProvider
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.chat.ChatCrypto
import com.zalnetra.callkernel.CallDirection
import com.zalnetra.callkernel.CallSetState
import com.zalnetra.callkernel.CallState
import com.zalnetra.callsession.CallController
import com.zalnetra.media.WebRtcMediaEngine
import com.zalnetra.proto.signaling.v1.CallEnded
import com.zalnetra.proto.signaling.v1.HelloAck
import com.zalnetra.proto.signaling.v1.PrekeyBundle
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.signal.libsignal.protocol.ecc.ECKeyPair

/**
 * The other phone in a call or chat test: a new account on its own [CallController], [WebRtcMediaEngine]
 * and [ChatCrypto], connected to the stubs server like the app. What its controller reports is queued
 * for [await]: "ready", "ringing:<caller>", "media", "ended:<reason>", "keys:<left>", "text:<body>"
 * (null when undecryptable), "read:<ids>".
 */
class CallPeer private constructor(val phone: String) : CallController.Listener {

    private val seen = LinkedBlockingQueue<String>()

    val controller = CallController({ WebRtcMediaEngine(ApplicationProvider.getApplicationContext()) }, this)

    val e164 get() = "+$phone"

    /** Its chat keys, in a key database of its own. */
    val crypto = ChatCrypto(ApplicationProvider.getApplicationContext(), "peer-$phone.db")

    /** The id of the last chat message it received. */
    @Volatile var lastMessageId = ""
    private var unsent: Pair<String, String>? = null

    /** Publishes new chat keys (after [ChatCrypto.wipe], a new identity) and waits for the server to hold them. */
    fun publishKeys() {
        controller.publishKeys(crypto.buildPublication())
        await("keys:")
    }

    /** Encrypts and sends [body] to [to], after fetching [to]'s pre-key bundle when there is no session. */
    fun sendChat(to: String, body: String) {
        if (!crypto.hasSession(to)) {
            unsent = to to body
            return controller.requestPrekeyBundle(to)
        }
        val sealed = crypto.encrypt(to, body)
        controller.sendChat(UUID.randomUUID().toString(), to, sealed.ciphertext, sealed.type)
    }

    /** The next report starting with [prefix], skipping the others; fails after 10 s. */
    fun await(prefix: String): String {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            val next = seen.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS) ?: throw AssertionError("no $prefix")
            if (next.startsWith(prefix)) return next
        }
    }

    override fun onSignalingReady(ack: HelloAck) {
        seen += "ready"
    }

    override fun onCallsChanged(state: CallSetState) {
        val fg = state.foreground ?: return
        if (fg.state is CallState.Ringing && fg.call.direction == CallDirection.INCOMING) seen += "ringing:${fg.call.remoteParty}"
    }

    override fun onMediaConnected() {
        seen += "media"
    }

    override fun onCallSummary(msg: CallEnded) {
        seen += "ended:${msg.reason}"
    }

    override fun onKeyStatus(remaining: Int) {
        seen += "keys:$remaining"
    }

    override fun onPrekeyBundle(bundle: PrekeyBundle) {
        crypto.acceptBundle(bundle)
        unsent?.let { (to, body) -> unsent = null; sendChat(to, body) }
    }

    override fun onChatMessage(messageId: String, fromE164: String, ciphertext: ByteArray, ciphertextType: Int, sentTsMs: Long) {
        lastMessageId = messageId
        controller.ackChat(messageId)
        seen += "text:" + (crypto.decrypt(fromE164, ciphertext, ciphertextType) as? ChatCrypto.Decrypted.Text)?.body
    }

    override fun onChatRead(readerE164: String, messageIds: List<String>) {
        seen += "read:" + messageIds.joinToString()
    }

    companion object {
        /** A new number, signed up and connected; as a [phoneLine], it stands for an ordinary phone, not on the app. */
        fun connect(phoneLine: Boolean = false): CallPeer = CallPeer(StubLogin.newNumber()).apply {
            val account = StubLogin.provision(phone)
            if (phoneLine) StubLogin.stub("accounts/${account.sipUsername}/phone-line")
            controller.connect(CallGraph.SIGNALING_URL, account.sipUsername, account.sipPassword)
            await("ready")
        }
    }
}

/** False, with a note, where libsignal-client has no native library (Linux Arm): a chat test ends there. */
fun libsignal() = runCatching { ECKeyPair.generate() }.isSuccess.also {
    if (!it) println("libsignal-client has no native library for ${System.getProperty("os.arch")}: chat test not run")
}

/** Signs the app in as a new number and connects this graph; returns the number. */
fun CallGraph.signInAndConnect(): String {
    val phone = StubLogin.newNumber()
    StubLogin.signIn(phone)
    runBlocking { ensureConnected() }
    awaitUi { it.connection == "Connected" }
    return phone
}

/** The first call state that [what] accepts; fails after 10 s. */
fun CallGraph.awaitUi(what: (CallUiState) -> Boolean) = runBlocking { withTimeout(10_000) { uiState.first(what) } }
