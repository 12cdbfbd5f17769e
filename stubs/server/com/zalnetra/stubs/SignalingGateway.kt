package com.zalnetra.stubs

// Stands in for the server's signaling gateway: the WebSocket on StubServer's port, one binary protobuf
// ClientMessage / ServerMessage per frame. Hello with SIP credentials (checked against Accounts) or Resume
// by session token → HelloAck; Ping → Pong; calls routed between connected accounts by number (one in national
// form read in the caller's country), with their ICE candidates relayed; a call that ends is written on both
// accounts' histories. A call to the app is free; one to an account marked as a phone line (a test's stand-in
// for an ordinary phone) is app-only unreachable, else its answered time is charged to the caller at the
// destination's rate. A paid call the
// caller's balance can't pay a first minute of is refused, and an answered one ends (BALANCE_EXHAUSTED) when
// the balance can't pay its next started minute. Nothing answers on a client's behalf, except the
// ICE-restart answer: the app has no handler for a restart offer from its peer, so the gateway answers
// it from the peer's last description with fresh ICE credentials.
// Chat: ciphertext relayed as it came, held for a number that is not connected until it acks (it is sent
// again on each connect), a DELIVERED receipt to the sender on the ack and FAILED for a number with no
// account; read receipts passed on; each account's published keys kept, a bundle handing out one
// one-time pre-key and telling the owner how many are left.

import com.zalnetra.callkernel.PhoneNumberFormatter
import com.zalnetra.proto.signaling.v1.BalanceUpdate
import com.zalnetra.proto.signaling.v1.CallAnswered
import com.zalnetra.proto.signaling.v1.CallEnded
import com.zalnetra.proto.signaling.v1.CallProceeding
import com.zalnetra.proto.signaling.v1.CallRinging
import com.zalnetra.proto.signaling.v1.ChatDeliver
import com.zalnetra.proto.signaling.v1.ChatRead
import com.zalnetra.proto.signaling.v1.ChatReceipt
import com.zalnetra.proto.signaling.v1.ChatSend
import com.zalnetra.proto.signaling.v1.ClientMessage
import com.zalnetra.proto.signaling.v1.ClientMessage.MsgCase
import com.zalnetra.proto.signaling.v1.EndReason
import com.zalnetra.proto.signaling.v1.Hello
import com.zalnetra.proto.signaling.v1.HelloAck
import com.zalnetra.proto.signaling.v1.IceRestartAnswer
import com.zalnetra.proto.signaling.v1.IceServer
import com.zalnetra.proto.signaling.v1.IceServers
import com.zalnetra.proto.signaling.v1.IncomingCall
import com.zalnetra.proto.signaling.v1.KeyStatus
import com.zalnetra.proto.signaling.v1.Party
import com.zalnetra.proto.signaling.v1.PlaceCall
import com.zalnetra.proto.signaling.v1.Pong
import com.zalnetra.proto.signaling.v1.PreKeyEntry
import com.zalnetra.proto.signaling.v1.PrekeyBundle
import com.zalnetra.proto.signaling.v1.PublishKeys
import com.zalnetra.proto.signaling.v1.RoutePreference
import com.zalnetra.proto.signaling.v1.ServerError
import com.zalnetra.proto.signaling.v1.ServerMessage
import com.zalnetra.proto.signaling.v1.UsdAmount
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong
import mockwebserver3.RecordedRequest
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString

/** Every method runs under this gateway's lock; Accounts is only called with it held, never the other way. */
class SignalingGateway(private val accounts: Accounts) {

    /** A signed-in device. Its token outlives a dropped socket for the reconnect window. */
    private class Session(val account: Accounts.Account, val token: String) {
        @Volatile var socket: WebSocket? = null
        var seq = 0L
        var expiry: ScheduledFuture<*>? = null

        /** The latest frames, replayed on a resume past the client's last seq. */
        val sent = ArrayDeque<ServerMessage>()
        val e164 get() = "+" + account.phone

        fun send(build: ServerMessage.Builder.() -> Unit) {
            val msg = ServerMessage.newBuilder().setServerSeq(++seq).apply(build).build()
            sent.addLast(msg)
            if (sent.size > REPLAY_FRAMES) sent.removeFirst()
            socket?.send(msg.toByteArray().toByteString())
        }
    }

    private class Call(val id: String, val caller: Session, val callee: Session, val rateMicros: Long, var offer: String) {
        var answer = ""
        var answeredAtMs = 0L
        var timeout: ScheduledFuture<*>? = null
        /** The answered time the caller's balance pays for. */
        var paidSeconds = Int.MAX_VALUE
    }

    /** An account's published keys; its one-time pre-keys are handed out one per bundle. */
    private class Keys(val published: PublishKeys) {
        val oneTime = ArrayDeque(published.oneTimePrekeysList)
    }

    /** A chat message not yet acked by its recipient, and who sent it. */
    private class Held(val senderPhone: String, val deliver: ChatDeliver)

    private val keys = HashMap<String, Keys>()
    private val held = HashMap<String, LinkedHashMap<String, Held>>()
    private val sessions = HashMap<String, Session>()
    private val byPhone = ConcurrentHashMap<String, Session>()
    private val awayUntil = ConcurrentHashMap<String, Long>()
    private val calls = HashMap<String, Call>()
    private val numbers = PhoneNumberFormatter()
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "stub-signaling").apply { isDaemon = true } }

    fun listener(request: RecordedRequest): WebSocketListener = object : WebSocketListener() {
        private var session: Session? = null

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            val msg = runCatching { ClientMessage.parseFrom(bytes.toByteArray()) }.getOrNull() ?: return
            synchronized(this@SignalingGateway) {
                val s = session
                if (msg.hasHello()) session = hello(webSocket, msg.hello)
                else if (s != null && s.socket === webSocket) handle(s, msg)
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(if (code == 1005) 1000 else code, reason)
            // A client that closes normally has signed off; any other close is a drop it may resume.
            synchronized(this@SignalingGateway) { session?.let { if (code == 1000) end(it) else dropped(it, webSocket) } }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: okhttp3.Response?) {
            synchronized(this@SignalingGateway) { session?.let { dropped(it, webSocket) } }
        }
    }

    /** Closes [account]'s socket as a server going away would, turning its Hello back for [awayMs]; its session stays resumable. */
    fun drop(account: Accounts.Account, awayMs: Long) {
        awayUntil[account.phone] = System.currentTimeMillis() + awayMs
        byPhone[account.phone]?.socket?.close(1001, "going away")
    }

    private fun hello(socket: WebSocket, hello: Hello): Session? {
        val resume = hello.takeIf { it.hasResume() }?.resume
        val session = if (resume != null) sessions[resume.sessionToken]
        else accounts.byCredentials(hello.credentials.sipUsername, hello.credentials.sipPassword)?.let { a ->
            Session(a, Accounts.randomHex(16)).also { s ->
                sessions[s.token] = s
                byPhone.put(a.phone, s)?.let(::end)
            }
        }
        if (session == null) {
            val code = if (resume != null) ServerError.Code.SESSION_EXPIRED else ServerError.Code.AUTH_FAILED
            val error = ServerMessage.newBuilder().setError(ServerError.newBuilder().setCode(code).setMessage(code.name)).build()
            socket.send(error.toByteArray().toByteString())
            socket.close(1008, code.name)
            return null
        }
        if ((awayUntil[session.account.phone] ?: 0L) > System.currentTimeMillis()) return null.also { socket.close(1001, "going away") }
        session.expiry?.cancel(false)
        session.socket?.takeIf { it !== socket }?.close(1001, "resumed elsewhere")
        session.socket = socket
        val missed = resume?.let { r -> session.sent.filter { it.serverSeq > r.lastServerSeq } }.orEmpty()
        session.send {
            setHelloAck(
                HelloAck.newBuilder()
                    .setSessionToken(session.token)
                    .setResumed(resume != null)
                    .setReconnectWindowSeconds(RECONNECT_WINDOW_S)
                    .setKeepaliveIntervalSeconds(KEEPALIVE_S)
                    .addAllIceServers(iceServers(session))
                    .setBalance(usd(session.account.balanceUsd)),
            )
        }
        missed.forEach { socket.send(it.toByteArray().toByteString()) }
        held[session.account.phone]?.values?.forEach { h -> session.send { setChatDeliver(h.deliver) } }
        return session
    }

    private fun handle(s: Session, msg: ClientMessage) {
        when (msg.msgCase) {
            MsgCase.PING -> s.send { setPong(Pong.newBuilder().setClientTsMs(msg.ping.clientTsMs)) }
            MsgCase.PLACE_CALL -> place(s, msg.placeCall)
            MsgCase.INCOMING_ACK -> call(msg.incomingAck.callId, s)?.takeIf { it.callee === s }?.let { c ->
                c.caller.send { setCallRinging(CallRinging.newBuilder().setCallId(c.id)) }
            }
            MsgCase.ANSWER_CALL -> call(msg.answerCall.callId, s)?.takeIf { it.callee === s && it.answeredAtMs == 0L }?.let { c ->
                c.timeout?.cancel(false)
                c.answer = msg.answerCall.sdpAnswer
                c.answeredAtMs = System.currentTimeMillis()
                c.caller.send { setCallAnswered(CallAnswered.newBuilder().setCallId(c.id).setSdpAnswer(c.answer)) }
                if (c.rateMicros > 0) cutOff(c)
            }
            MsgCase.REJECT_CALL -> call(msg.rejectCall.callId, s)?.takeIf { it.callee === s }?.let { c ->
                finish(c, EndReason.REMOTE_REJECTED, null)
            }
            MsgCase.END_CALL -> call(msg.endCall.callId, s)?.let { c ->
                val reason = msg.endCall.reason
                if (s === c.caller) finish(c, reason, EndReason.REMOTE_HANGUP) else finish(c, EndReason.REMOTE_HANGUP, reason)
            }
            MsgCase.ICE_CANDIDATE -> call(msg.iceCandidate.callId, s)?.let { c ->
                (if (s === c.caller) c.callee else c.caller).send { setIceCandidate(msg.iceCandidate) }
            }
            MsgCase.ICE_RESTART_OFFER -> call(msg.iceRestartOffer.callId, s)?.let { c ->
                if (s === c.caller) c.offer = msg.iceRestartOffer.sdpOffer else c.answer = msg.iceRestartOffer.sdpOffer
                val peer = (if (s === c.caller) c.answer else c.offer).replace(UFRAG, "a=ice-ufrag:" + Accounts.randomHex(4))
                s.send { setIceRestartAnswer(IceRestartAnswer.newBuilder().setCallId(c.id).setSdpAnswer(peer)) }
            }
            MsgCase.REQUEST_ICE_SERVERS -> s.send { setIceServers(IceServers.newBuilder().addAllIceServers(iceServers(s))) }
            // Accepted; nothing goes on from them.
            MsgCase.DTMF, MsgCase.QUALITY_REPORT, MsgCase.CALL_FEEDBACK, MsgCase.ICE_GATHERING_COMPLETE -> Unit
            MsgCase.CHAT_SEND -> chat(s, msg.chatSend)
            MsgCase.CHAT_ACK -> held[s.account.phone]?.remove(msg.chatAck.messageId)?.let { h ->
                receipt(h.senderPhone, h.deliver.messageId, ChatReceipt.Status.DELIVERED)
            }
            MsgCase.CHAT_READ -> byPhone[msg.chatRead.peerE164.removePrefix("+")]?.send {
                setChatRead(ChatRead.newBuilder().setReaderE164(s.e164).addAllMessageIds(msg.chatRead.messageIdsList))
            }
            MsgCase.PUBLISH_KEYS -> keys[s.account.phone] = Keys(msg.publishKeys).also { k ->
                s.send { setKeyStatus(KeyStatus.newBuilder().setOneTimePrekeysRemaining(k.oneTime.size)) }
            }
            MsgCase.PREKEY_BUNDLE_REQUEST -> s.send { setPrekeyBundle(bundle(msg.prekeyBundleRequest.e164)) }
            MsgCase.HELLO, MsgCase.MSG_NOT_SET, null -> Unit
        }
    }

    /** Relays [sent] to its recipient, now or when it connects; a number with no account fails at once. */
    private fun chat(s: Session, sent: ChatSend) {
        val to = sent.toE164.removePrefix("+")
        if (accounts.byPhone(to) == null) return receipt(s.account.phone, sent.messageId, ChatReceipt.Status.FAILED)
        val deliver = ChatDeliver.newBuilder().setMessageId(sent.messageId).setFrom(Party.newBuilder().setE164(s.e164))
            .setCiphertext(sent.ciphertext).setCiphertextType(sent.ciphertextType).setSentTsMs(System.currentTimeMillis()).build()
        held.getOrPut(to) { LinkedHashMap() }[sent.messageId] = Held(s.account.phone, deliver)
        byPhone[to]?.send { setChatDeliver(deliver) }
    }

    private fun receipt(phone: String, messageId: String, status: ChatReceipt.Status) {
        byPhone[phone]?.send { setChatReceipt(ChatReceipt.newBuilder().setMessageId(messageId).setStatus(status)) }
    }

    /** [e164]'s published keys with one of its one-time pre-keys, if any is left; `known` is false without keys. */
    private fun bundle(e164: String): PrekeyBundle {
        val phone = e164.removePrefix("+")
        val k = keys[phone] ?: return PrekeyBundle.newBuilder().setE164(e164).setKnown(false).build()
        val p = k.published
        val oneTime: PreKeyEntry? = k.oneTime.removeFirstOrNull()
        if (oneTime != null) byPhone[phone]?.send { setKeyStatus(KeyStatus.newBuilder().setOneTimePrekeysRemaining(k.oneTime.size)) }
        return PrekeyBundle.newBuilder().setE164(e164).setKnown(true).setIdentityKey(p.identityKey).setRegistrationId(p.registrationId)
            .setDeviceId(1).setSignedPrekey(p.signedPrekey).setKyberPrekey(p.kyberPrekey)
            .apply { oneTime?.let(::setOneTimePrekey) }.build()
    }

    /** [id]'s call when [s] is one of its two sides. */
    private fun call(id: String, s: Session) = calls[id]?.takeIf { it.caller === s || it.callee === s }

    private fun place(s: Session, placed: PlaceCall) {
        val callee = byPhone[placed.calleeE164.removePrefix("+")] ?: inCountryOf(s, placed.calleeE164)?.let(byPhone::get)
        // A phone line can't take an app-only call.
        if (callee == null || callee.account.phoneLine && placed.route == RoutePreference.ROUTE_APP_ONLY) {
            s.send { setCallEnded(CallEnded.newBuilder().setCallId(placed.callId).setReason(EndReason.NOT_REACHABLE)) }
            return
        }
        // Calls to the app are free, whatever the route; a phone line costs the destination's rate.
        val rate = if (!callee.account.phoneLine) 0L
        else (StubServer.usdPerMin(callee.account.phone) * 1_000_000).roundToLong()
        if (usd(s.account.balanceUsd).micros < rate) {
            s.send { setCallEnded(CallEnded.newBuilder().setCallId(placed.callId).setReason(EndReason.BALANCE_EXHAUSTED)) }
            return
        }
        val c = Call(placed.callId, s, callee, rate, placed.sdpOffer)
        calls[c.id] = c
        s.send { setCallProceeding(CallProceeding.newBuilder().setCallId(c.id).setRateMicrosPerMin(rate)) }
        callee.send {
            setIncomingCall(IncomingCall.newBuilder().setCallId(c.id).setCaller(Party.newBuilder().setE164(s.e164)).setSdpOffer(c.offer))
        }
        c.timeout = timer.schedule({
            synchronized(this) { if (calls[c.id] === c) finish(c, EndReason.ANSWER_TIMEOUT, EndReason.ANSWER_TIMEOUT) }
        }, ANSWER_TIMEOUT_S, TimeUnit.SECONDS)
    }

    /** [dialled] in national form (trunk prefix, no country code) read in [s]'s country, as the app reads it, as E.164 digits. */
    private fun inCountryOf(s: Session, dialled: String): String? =
        numbers.describe(s.e164)?.regionCode?.let { numbers.describe(dialled, it) }?.e164?.removePrefix("+")

    /** Ends answered paid call [c] when the minutes the caller's balance pays for are up. */
    private fun cutOff(c: Call) {
        val minutes = usd(c.caller.account.balanceUsd).micros / c.rateMicros
        c.paidSeconds = (minutes * 60).toInt()
        c.timeout = timer.schedule({
            synchronized(this) { if (calls[c.id] === c) finish(c, EndReason.BALANCE_EXHAUSTED, EndReason.REMOTE_HANGUP) }
        }, minutes * 60, TimeUnit.SECONDS)
    }

    /**
     * Ends [c]: each side is sent its reason (none when null), the call is written on both histories, and
     * the caller is charged every started minute of the answered time that the balance pays for.
     */
    private fun finish(c: Call, callerReason: EndReason?, calleeReason: EndReason?) {
        calls.remove(c.id)
        c.timeout?.cancel(false)
        val answered = c.answeredAtMs > 0
        val billed = if (answered) minOf(((System.currentTimeMillis() - c.answeredAtMs + 999) / 1000).toInt(), c.paidSeconds) else 0
        val cost = c.rateMicros * ((billed + 59) / 60)
        val disposition = when {
            answered -> "ANSWERED"
            callerReason == EndReason.REMOTE_REJECTED -> "BUSY"
            callerReason == EndReason.ANSWER_TIMEOUT || callerReason == EndReason.CANCELLED -> "NO ANSWER"
            else -> "FAILED"
        }
        accounts.recordCall(c.caller.account, c.callee.account.phone, "out", disposition, billed, cost.takeIf { answered }?.let { it / 1e6 })
        accounts.recordCall(c.callee.account, c.caller.account.phone, "in", disposition, billed)
        for ((side, reason) in listOf(c.caller to callerReason, c.callee to calleeReason)) {
            if (reason == null) continue
            side.send {
                setCallEnded(
                    CallEnded.newBuilder().setCallId(c.id).setReason(reason).setBilledSeconds(billed)
                        .setCostMicros(if (side === c.caller) cost else 0),
                )
            }
        }
        if (cost > 0) c.caller.send { setBalanceUpdate(BalanceUpdate.newBuilder().setBalance(usd(c.caller.account.balanceUsd))) }
    }

    private fun dropped(s: Session, socket: WebSocket) {
        if (s.socket !== socket) return
        s.socket = null
        s.expiry = timer.schedule({ synchronized(this) { if (s.socket == null) end(s) } }, RECONNECT_WINDOW_S.toLong(), TimeUnit.SECONDS)
    }

    /** Forgets [s]; its calls end for the other side as a network failure. */
    private fun end(s: Session) {
        sessions.remove(s.token)
        byPhone.remove(s.account.phone, s)
        s.expiry?.cancel(false)
        calls.values.filter { it.caller === s || it.callee === s }.forEach { c ->
            if (s === c.caller) finish(c, null, EndReason.NETWORK_FAILURE) else finish(c, EndReason.NETWORK_FAILURE, null)
        }
    }

    /** A STUN and a TURN server on loopback, with TURN credentials for this session. */
    private fun iceServers(s: Session) = listOf(
        IceServer.newBuilder().addUrls("stun:127.0.0.1:3478").setTtlSeconds(ICE_TTL_S).build(),
        IceServer.newBuilder().addUrls("turn:127.0.0.1:3478?transport=udp").setUsername(s.account.sipUsername)
            .setCredential(Accounts.randomHex(8)).setTtlSeconds(ICE_TTL_S).build(),
    )

    private fun usd(amount: Double) = UsdAmount.newBuilder().setMicros((amount * 1_000_000).roundToLong()).build()

    private companion object {
        const val RECONNECT_WINDOW_S = 30
        const val KEEPALIVE_S = 15
        const val ANSWER_TIMEOUT_S = 45L
        const val ICE_TTL_S = 86_400L
        const val REPLAY_FRAMES = 64
        val UFRAG = Regex("a=ice-ufrag:\\S+")
    }
}
