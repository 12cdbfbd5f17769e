/*
 * Keeps one signaling connection to a server and turns its binary frames into listener callbacks.
 * `connect` stores the URL, credentials and device data and opens a transport from the factory.
 * Each transport that opens sends a `Hello` carrying either SIP credentials or a resume token, and
 * a `HelloAck` moves the client to READY and starts the keepalive. Each send method only builds a
 * `ClientMessage` and hands it to the current transport, if one exists. When a transport drops,
 * retries back off until a deadline, after which the listener is told the session is lost. All
 * session fields are touched from tasks on the executor.
 */
package com.zalnetra.signaling

import com.google.protobuf.ByteString
import com.zalnetra.proto.signaling.v1.AnswerCall
import com.zalnetra.proto.signaling.v1.CallFeedback
import com.zalnetra.proto.signaling.v1.ChatDeliveredAck
import com.zalnetra.proto.signaling.v1.ChatReadReceipt
import com.zalnetra.proto.signaling.v1.ChatSend
import com.zalnetra.proto.signaling.v1.ClientMessage
import com.zalnetra.proto.signaling.v1.DeviceInfo
import com.zalnetra.proto.signaling.v1.Dtmf
import com.zalnetra.proto.signaling.v1.EndCall
import com.zalnetra.proto.signaling.v1.EndReason
import com.zalnetra.proto.signaling.v1.Hello
import com.zalnetra.proto.signaling.v1.IceCandidate
import com.zalnetra.proto.signaling.v1.IceGatheringComplete
import com.zalnetra.proto.signaling.v1.IceRestartOffer
import com.zalnetra.proto.signaling.v1.IncomingCallAck
import com.zalnetra.proto.signaling.v1.NetworkType
import com.zalnetra.proto.signaling.v1.Ping
import com.zalnetra.proto.signaling.v1.PlaceCall
import com.zalnetra.proto.signaling.v1.PreKeyEntry
import com.zalnetra.proto.signaling.v1.PrekeyBundleRequest
import com.zalnetra.proto.signaling.v1.PublishKeys
import com.zalnetra.proto.signaling.v1.PushRegistration
import com.zalnetra.proto.signaling.v1.QualityReport
import com.zalnetra.proto.signaling.v1.RejectCall
import com.zalnetra.proto.signaling.v1.RequestIceServers
import com.zalnetra.proto.signaling.v1.Resume
import com.zalnetra.proto.signaling.v1.RoutePreference
import com.zalnetra.proto.signaling.v1.ServerError
import com.zalnetra.proto.signaling.v1.ServerMessage
import com.zalnetra.proto.signaling.v1.SipCredentials
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Signaling client: a durable connection to the edge, `Hello` session
 * establishment (fresh SIP credentials or session resume), reconnect with
 * exponential backoff inside a grace window, protobuf framing, and a receive
 * loop delivering decoded [ServerMessage]s to a [SignalingListener].
 *
 * Threading: all public methods post onto one executor thread; the listener is
 * invoked on that same thread (UI-thread dispatch, if needed, is the
 * listener's job).
 */
class SignalingClient(
    private val listener: SignalingListener,
    private val transportFactory: SignalingTransport.Factory = OkHttpTransport.FACTORY,
    private val executor: java.util.concurrent.ScheduledExecutorService = defaultExecutor(),
    private val clock: () -> Long = { System.currentTimeMillis() },
) {
    // IDLE lasts until the first `connect`, CONNECTING covers attempts made before any `HelloAck`,
    // READY follows a `HelloAck`, RECONNECTING follows a drop once a session token exists, and
    // CLOSED follows `disconnect` or `lost`.
    enum class State { IDLE, CONNECTING, READY, RECONNECTING, CLOSED }

    // Written only from executor tasks but readable from any thread through the getter, hence
    // volatile.
    @Volatile
    var state: State = State.IDLE
        private set

    /** Highest serverSeq seen — survives reconnects; sent in Hello.resume. */
    @Volatile
    var lastServerSeq: Long = 0L
        private set

    // Set by `connect` and reused for every reconnect, since `open` always dials this URL.
    private var url: String = ""
    // Stays null until `connect`; without it a non-resuming `sendHello` returns without sending
    // anything.
    private var credentials: SipCredentials? = null
    private var device: DeviceInfo = DeviceInfo.getDefaultInstance()
    private var push: PushRegistration = PushRegistration.getDefaultInstance()

    // Non-null only after a `HelloAck`, and cleared by `connect` and `lost`; while null, a drop
    // counts as a pre-auth failure and `Hello` carries credentials.
    private var sessionToken: String? = null
    // Default of 25 s, replaced by any positive `reconnectWindowSeconds` from a `HelloAck`.
    private var reconnectWindowMs: Long = 25_000
    // Absolute clock time after which `retryOrGiveUp` stops scheduling attempts.
    private var reconnectDeadlineMs: Long = 0
    // Backoff exponent; reset by `connect`, by a `HelloAck`, and on the first drop after READY.
    private var attempt: Int = 0

    // The only transport whose callbacks are acted on; `open` compares callback sources against it
    // by identity.
    private var transport: SignalingTransport? = null
    private var keepalive: ScheduledFuture<*>? = null
    // Zero until a keepalive has been scheduled, and `assertAlive` does nothing while it is zero.
    private var keepalivePeriodMs: Long = 0
    // Clock time of the last successfully parsed server frame, or of the latest keepalive
    // scheduling.
    private var lastFrameAtMs: Long = 0

    /** Open a (re)connect loop and authenticate. */
    fun connect(
        url: String,
        sipUsername: String,
        sipPassword: String,
        appVersion: String = "dev",
        pushToken: String = "",
        pushTransport: String = "fcm",
    ) {
        // Resetting the token and sequence here makes the first `Hello` authenticate with
        // credentials rather than resume an older session.
        executor.execute {
            this.url = url
            credentials = SipCredentials.newBuilder()
                .setSipUsername(sipUsername)
                .setSipPassword(sipPassword)
                .build()
            device = DeviceInfo.newBuilder()
                .setPlatform("android")
                .setOsVersion(System.getProperty("os.version").orEmpty())
                .setAppVersion(appVersion)
                .setNetwork(NetworkType.NETWORK_TYPE_UNSPECIFIED)
                .build()
            push = PushRegistration.newBuilder().setToken(pushToken).setTransport(pushTransport).build()
            sessionToken = null
            lastServerSeq = 0
            // The deadline starts now, so failures before auth are also bounded by the window;
            // with the default window, retries stop once the next one would begin more than 25 s
            // after this call.
            reconnectDeadlineMs = clock() + reconnectWindowMs
            attempt = 0
            // If a transport is already open, `open` closes it before dialing again.
            open(nextState = State.CONNECTING)
        }
    }

    /**
     * Liveness check: while READY, if no server frame has arrived for more than
     * one keepalive period plus grace, the socket is presumed stale and aborted;
     * the reconnect loop then re-establishes the session through Hello.resume.
     * A recently active socket is left untouched.
     */
    fun assertAlive() {
        executor.execute {
            if (state != State.READY || keepalivePeriodMs <= 0) return@execute
            // This threshold is one period plus grace, tighter than the two periods the keepalive
            // task allows; with a 15 s interval, this aborts after 16 s of silence, while the
            // periodic task waits 31 s.
            if (clock() - lastFrameAtMs > keepalivePeriodMs + PONG_GRACE_MS) {
                transport?.abort("stale socket on idle return")
            }
        }
    }

    /**
     * Parks the socket when idle: state goes CLOSED, the keepalive stops and the
     * transport is closed, so the listener is told no reconnect will follow.
     * Permitted in any state.
     */
    fun disconnect() {
        executor.execute {
            state = State.CLOSED
            // `cancel(false)` lets a keepalive tick that is already running finish.
            keepalive?.cancel(false)
            transport?.close(1000, "idle")
            // The transport is cleared before its close callback arrives; `onClosed` in `open`
            // still admits that callback because the transport is null and the state is CLOSED, so
            // `handleClosed` reports `willRetry = false`.
            transport = null
        }
    }

    /** The network changed — tear down the held (possibly half-open) socket now.
     *  The reconnect loop re-establishes through `Hello.resume`; same drop path as
     *  an unexpected socket close. No-op when parked (`disconnect`), signed out,
     *  or already down. */
    fun onNetworkChanged() {
        executor.execute {
            // A null token means the client never reached READY or the session was lost, so there
            // is no session to resume.
            if (sessionToken == null) return@execute
            if (state != State.READY && state != State.RECONNECTING) return@execute
            transport?.abort("network changed")
        }
    }

    // -- send path ----------------------------------------------------------

    fun placeCall(
        callId: String,
        calleeE164: String,
        sdpOffer: String,
        onUndeliverable: (() -> Unit)? = null,
        route: RoutePreference = RoutePreference.ROUTE_AUTO,
    ) {
        // Only `placeCall` and `sendChat` expose `onUndeliverable`; other sends whose frame cannot
        // be written are dropped without notice.
        post(onUndeliverable) {
            // The builder lambda runs later on the executor, so `clientTsMs` records when the
            // frame is built, not when `placeCall` was called.
            ClientMessage.newBuilder().setPlaceCall(
                PlaceCall.newBuilder()
                    .setCallId(callId)
                    .setCalleeE164(calleeE164)
                    .setSdpOffer(sdpOffer)
                    .setClientTsMs(clock())
                    .setRoute(route)
                    .build()
            ).build()
        }
    }

    fun sendChat(messageId: String, toE164: String, ciphertext: ByteArray, ciphertextType: Int, onUndeliverable: (() -> Unit)? = null) {
        // The setter takes the builder directly, and the ciphertext array is copied only when this
        // lambda runs on the executor.
        post(onUndeliverable) {
            ClientMessage.newBuilder().setChatSend(
                ChatSend.newBuilder()
                    .setMessageId(messageId)
                    .setToE164(toE164)
                    .setCiphertext(ByteString.copyFrom(ciphertext))
                    .setCiphertextType(ciphertextType)
                    .setClientTsMs(clock())
            ).build()
        }
    }

    // Each `ByteArray` is read when the posted lambda runs, so the bytes copied are the ones
    // present at that moment.
    fun publishKeys(
        identityKey: ByteArray,
        registrationId: Int,
        signedPreKeyId: Int,
        signedPreKey: ByteArray,
        signedPreKeySignature: ByteArray,
        kyberPreKeyId: Int,
        kyberPreKey: ByteArray,
        kyberPreKeySignature: ByteArray,
        oneTimePreKeys: List<Pair<Int, ByteArray>>,
    ) {
        post {
            ClientMessage.newBuilder().setPublishKeys(
                PublishKeys.newBuilder()
                    .setIdentityKey(ByteString.copyFrom(identityKey))
                    .setRegistrationId(registrationId)
                    .setSignedPrekey(
                        PreKeyEntry.newBuilder().setKeyId(signedPreKeyId)
                            .setPublicKey(ByteString.copyFrom(signedPreKey))
                            .setSignature(ByteString.copyFrom(signedPreKeySignature))
                    )
                    .setKyberPrekey(
                        PreKeyEntry.newBuilder().setKeyId(kyberPreKeyId)
                            .setPublicKey(ByteString.copyFrom(kyberPreKey))
                            .setSignature(ByteString.copyFrom(kyberPreKeySignature))
                    )
                    .addAllOneTimePrekeys(
                        oneTimePreKeys.map { (id, pub) ->
                            PreKeyEntry.newBuilder().setKeyId(id)
                                .setPublicKey(ByteString.copyFrom(pub)).build()
                        }
                    )
            ).build()
        }
    }

    fun requestPrekeyBundle(e164: String) {
        post {
            ClientMessage.newBuilder()
                .setPrekeyBundleRequest(PrekeyBundleRequest.newBuilder().setE164(e164)).build()
        }
    }

    /** Read receipts for [messageIds] in the conversation with [peerE164]. */
    fun sendChatRead(peerE164: String, messageIds: List<String>) {
        // The read time is stamped when the frame is built on the executor.
        post {
            ClientMessage.newBuilder().setChatRead(
                ChatReadReceipt.newBuilder()
                    .setPeerE164(peerE164)
                    .addAllMessageIds(messageIds)
                    .setReadAtMs(clock())
            ).build()
        }
    }

    fun ackChat(messageId: String) {
        post {
            ClientMessage.newBuilder().setChatAck(
                ChatDeliveredAck.newBuilder().setMessageId(messageId)
            ).build()
        }
    }

    fun ackIncomingCall(callId: String) {
        post {
            ClientMessage.newBuilder().setIncomingAck(
                IncomingCallAck.newBuilder().setCallId(callId)
            ).build()
        }
    }

    fun answerCall(callId: String, sdpAnswer: String) {
        post {
            ClientMessage.newBuilder().setAnswerCall(
                AnswerCall.newBuilder().setCallId(callId).setSdpAnswer(sdpAnswer)
            ).build()
        }
    }

    fun rejectCall(callId: String, declineMessage: String = "") {
        post {
            ClientMessage.newBuilder().setRejectCall(
                RejectCall.newBuilder().setCallId(callId).setDeclineMessage(declineMessage)
            ).build()
        }
    }

    fun endCall(callId: String, reason: EndReason) {
        post {
            ClientMessage.newBuilder().setEndCall(
                EndCall.newBuilder().setCallId(callId).setReason(reason)
            ).build()
        }
    }

    fun sendIceCandidate(callId: String, candidate: String, sdpMid: String, sdpMlineIndex: Int) {
        post {
            ClientMessage.newBuilder().setIceCandidate(
                IceCandidate.newBuilder().setCallId(callId).setCandidate(candidate)
                    .setSdpMid(sdpMid).setSdpMlineIndex(sdpMlineIndex)
            ).build()
        }
    }

    fun sendIceGatheringComplete(callId: String) {
        post {
            ClientMessage.newBuilder().setIceGatheringComplete(
                IceGatheringComplete.newBuilder().setCallId(callId)
            ).build()
        }
    }

    fun sendIceRestartOffer(callId: String, sdpOffer: String, newNetwork: NetworkType) {
        post {
            ClientMessage.newBuilder().setIceRestartOffer(
                IceRestartOffer.newBuilder().setCallId(callId).setSdpOffer(sdpOffer)
                    .setNewNetwork(newNetwork)
            ).build()
        }
    }

    fun sendDtmf(callId: String, digits: String) {
        post {
            ClientMessage.newBuilder()
                .setDtmf(Dtmf.newBuilder().setCallId(callId).setDigits(digits)).build()
        }
    }

    /** Sends a call quality report. */
    fun sendQualityReport(report: QualityReport) {
        post {
            ClientMessage.newBuilder().setQualityReport(report).build()
        }
    }

    /** Sends the user's feedback for a call. */
    fun sendCallFeedback(feedback: CallFeedback) {
        post {
            ClientMessage.newBuilder().setCallFeedback(feedback).build()
        }
    }

    /** Explicitly request the TURN credential set from the server. */
    fun requestIceServers() {
        post {
            ClientMessage.newBuilder()
                .setRequestIceServers(RequestIceServers.getDefaultInstance()).build()
        }
    }

    // -- internals ----------------------------------------------------------

    /** Build and send on the executor. [onUndeliverable] fires when the frame
     *  cannot reach the wire right now. */
    private fun post(onUndeliverable: (() -> Unit)? = null, build: () -> ClientMessage) {
        // The callback runs on the executor thread whenever `sendFrame` returns false; nothing
        // here waits for READY, so a frame can go out before `HelloAck` if a transport exists.
        executor.execute { if (!sendFrame(build()) && onUndeliverable != null) onUndeliverable() }
    }

    private fun sendFrame(msg: ClientMessage): Boolean {
        // A null transport makes the comparison false, which reports the frame as undeliverable.
        return transport?.send(msg.toByteArray()) == true
    }

    private fun open(nextState: State) {
        // The state is set first because `sendHello` reads it to choose between resume and
        // credentials.
        state = nextState
        keepalive?.cancel(false)
        // The old transport is closed but stays in `transport` until the new one is assigned
        // below; its callbacks are posted to the executor and run only after this method returns,
        // by which time they fail the identity check.
        transport?.close(1000, "reconnect")
        // Declared before assignment so the callback object can capture it; every use is inside a
        // posted task, which runs after the assignment.
        var opened: SignalingTransport? = null
        opened = transportFactory.connect(
            url,
            object : SignalingTransport.Events {
                // Transport callbacks are re-posted onto the executor, so session fields are only
                // touched on that one thread. Callbacks from a replaced transport are ignored.
                override fun onOpen() {
                    executor.execute { if (transport === opened) sendHello() }
                }

                override fun onFrame(frame: ByteArray) {
                    executor.execute { if (transport === opened) handleFrame(frame) }
                }

                override fun onClosed(reason: String) {
                    executor.execute {
                        // The second clause lets the close callback of the transport that
                        // `disconnect` closed through after `disconnect` has cleared `transport`.
                        if (transport === opened || (transport == null && state == State.CLOSED)) {
                            handleClosed(reason)
                        }
                    }
                }
            },
        )
        transport = opened
    }

    private fun sendHello() {
        val hello = Hello.newBuilder()
            .setProtocolVersion(1)
            .setDevice(device)
            .setPush(push)
        val token = sessionToken
        // Resume is used only when reconnecting with a known token; `lastServerSeq` is sent along
        // with that token.
        if (state == State.RECONNECTING && token != null) {
            hello.setResume(
                Resume.newBuilder().setSessionToken(token).setLastServerSeq(lastServerSeq).build()
            )
        } else {
            // With no credentials, the elvis `return` leaves the socket open without any `Hello`.
            hello.setCredentials(credentials ?: return)
        }
        // The send result is not checked; a failed `Hello` simply means no `HelloAck` arrives.
        sendFrame(ClientMessage.newBuilder().setHello(hello).build())
    }

    private fun handleClosed(reason: String) {
        keepalive?.cancel(false)
        transport = null
        when {
            // CLOSED comes from `disconnect` or `lost`, so no retry is scheduled.
            state == State.CLOSED -> listener.onDisconnected(willRetry = false)
            // Failures before auth keep the deadline that `connect` set, and give up once it
            // passes.
            sessionToken == null ->
                retryOrGiveUp(State.CONNECTING, "connection failed before auth: $reason")
            else -> {
                // First drop after a READY: open the reconnect window now.
                if (state != State.RECONNECTING) {
                    // Only the first drop after READY opens a new window; further drops while
                    // RECONNECTING keep the same deadline and keep raising `attempt`.
                    reconnectDeadlineMs = clock() + reconnectWindowMs
                    attempt = 0
                    state = State.RECONNECTING
                }
                retryOrGiveUp(State.RECONNECTING, "reconnect window elapsed")
            }
        }
    }

    private fun retryOrGiveUp(retryState: State, lostReason: String) {
        // Delays grow from 200 ms through 400, 800 and 1600 ms to 3200 ms, and stay at 3200 ms
        // from the fifth attempt on, since the shift is capped at 4.
        val delay = (200L shl attempt.coerceAtMost(4))
        attempt++
        if (clock() + delay > reconnectDeadlineMs) {
            lost(lostReason)
        } else {
            listener.onDisconnected(willRetry = true)
            // The retry opens only if the state still equals `retryState`, so a `disconnect` or
            // `lost` in the meantime cancels it.
            executor.schedule({ if (state == retryState) open(retryState) }, delay, TimeUnit.MILLISECONDS)
        }
    }

    // Neither the transport nor the keepalive is touched here; only the state, the token and the
    // listener change.
    private fun lost(reason: String) {
        state = State.CLOSED
        // Clearing the token also makes `onNetworkChanged` a no-op and routes any later drop
        // through the pre-auth branch.
        sessionToken = null // force fresh credentials if the user retries
        listener.onSessionLost(reason)
    }

    private fun handleFrame(frame: ByteArray) {
        val msg = try {
            // An unparseable frame is dropped without refreshing `lastFrameAtMs` or
            // `lastServerSeq`.
            ServerMessage.parseFrom(frame)
        } catch (e: Exception) {
            return
        }
        // Any parsed server frame is proof of life — not only Pong — so the
        // watchdog does not tear down a healthy socket that sends other traffic.
        lastFrameAtMs = clock()
        // The value only grows, so a frame with a lower or repeated `serverSeq` never lowers what
        // `Hello.resume` reports.
        if (msg.serverSeq > lastServerSeq) lastServerSeq = msg.serverSeq
        when (msg.msgCase) {
            ServerMessage.MsgCase.HELLO_ACK -> {
                // `HelloAck` completes both a fresh login and a resume, so state, backoff and
                // token are all reset here.
                state = State.READY
                attempt = 0
                sessionToken = msg.helloAck.sessionToken
                if (msg.helloAck.reconnectWindowSeconds > 0) {
                    // The window is given in seconds; 30 becomes 30000 ms and is used from the
                    // next drop onward.
                    reconnectWindowMs = msg.helloAck.reconnectWindowSeconds * 1000L
                }
                scheduleKeepalive(msg.helloAck.keepaliveIntervalSeconds)
                listener.onReady(msg.helloAck)
            }
            ServerMessage.MsgCase.CALL_PROCEEDING ->
                listener.onCallProceeding(msg.callProceeding)
            ServerMessage.MsgCase.CALL_RINGING ->
                listener.onCallRinging(msg.callRinging)
            ServerMessage.MsgCase.CALL_EARLY_MEDIA ->
                listener.onCallEarlyMedia(msg.callEarlyMedia)
            ServerMessage.MsgCase.CALL_ANSWERED ->
                listener.onCallAnswered(msg.callAnswered)
            ServerMessage.MsgCase.INCOMING_CALL ->
                listener.onIncomingCall(msg.incomingCall)
            ServerMessage.MsgCase.CALL_ENDED ->
                listener.onCallEnded(msg.callEnded)
            ServerMessage.MsgCase.ICE_CANDIDATE ->
                listener.onIceCandidate(msg.iceCandidate)
            ServerMessage.MsgCase.ICE_RESTART_ANSWER ->
                listener.onIceRestartAnswer(msg.iceRestartAnswer)
            ServerMessage.MsgCase.CHAT_DELIVER ->
                listener.onChatDeliver(msg.chatDeliver)
            ServerMessage.MsgCase.CHAT_RECEIPT ->
                listener.onChatReceipt(msg.chatReceipt)
            ServerMessage.MsgCase.CHAT_READ ->
                listener.onChatRead(msg.chatRead)
            ServerMessage.MsgCase.KEY_STATUS ->
                listener.onKeyStatus(msg.keyStatus)
            ServerMessage.MsgCase.PREKEY_BUNDLE ->
                listener.onPrekeyBundle(msg.prekeyBundle)
            ServerMessage.MsgCase.ICE_SERVERS ->
                listener.onIceServers(msg.iceServers)
            ServerMessage.MsgCase.BALANCE_UPDATE ->
                listener.onBalanceUpdate(msg.balanceUpdate)
            ServerMessage.MsgCase.ERROR -> handleError(msg.error)
            // A `Pong` needs nothing beyond the `lastFrameAtMs` refresh above.
            ServerMessage.MsgCase.MSG_NOT_SET, ServerMessage.MsgCase.PONG, null -> Unit
        }
    }

    private fun handleError(error: ServerError) {
        when (error.code) {
            // These three codes end the session through `lost`, which clears the token so that any
            // later attempt authenticates again.
            ServerError.Code.AUTH_FAILED,
            ServerError.Code.SESSION_EXPIRED,
            ServerError.Code.UNSUPPORTED_VERSION -> lost(error.code.name)
            else -> listener.onServerError(error)
        }
    }

    private fun scheduleKeepalive(intervalSeconds: Int) {
        keepalive?.cancel(false)
        // A non-positive interval leaves no keepalive task running, because the previous one was
        // cancelled above.
        if (intervalSeconds <= 0) return
        val periodMs = intervalSeconds * 1000L
        keepalivePeriodMs = periodMs
        // Resetting the baseline keeps silence from before the ack from counting against the new
        // keepalive.
        lastFrameAtMs = clock()
        // Each period: abort the transport if no inbound frame arrived for two
        // intervals plus grace, otherwise send a Ping.
        keepalive = executor.scheduleAtFixedRate(
            {
                // With a 20 s interval, a Ping goes out every 20 s, and the transport is aborted
                // once 41 s pass without any parsed frame.
                if (clock() - lastFrameAtMs > 2 * periodMs + PONG_GRACE_MS) {
                    transport?.abort("keepalive timeout") // → reconnect/lost path
                } else {
                    sendFrame(
                        ClientMessage.newBuilder()
                            .setPing(Ping.newBuilder().setClientTsMs(clock()))
                            .build()
                    )
                }
            },
            periodMs,
            periodMs,
            TimeUnit.MILLISECONDS,
        )
    }

    private companion object {
        /**
         * One second of slack is added to both the keepalive and the `assertAlive` silence limits.
         */
        const val PONG_GRACE_MS = 1_000L

        /**
         * One daemon thread runs every posted and scheduled task in order and does not keep the
         * JVM alive by itself.
         */
        fun defaultExecutor(): java.util.concurrent.ScheduledExecutorService =
            Executors.newSingleThreadScheduledExecutor { r ->
                Thread(r, "app-signaling").apply { isDaemon = true }
            }
    }
}
