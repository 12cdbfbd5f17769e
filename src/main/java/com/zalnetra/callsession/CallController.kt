package com.zalnetra.callsession

import com.zalnetra.callkernel.CallDirection
import com.zalnetra.callkernel.DialledNumber
import com.zalnetra.callkernel.IcePathHealth
import com.zalnetra.callkernel.IceServerConfig
import com.zalnetra.callkernel.MediaEngine
import com.zalnetra.callkernel.MediaQuality
import com.zalnetra.callkernel.MediaSession
import com.zalnetra.callkernel.MediaSessionCallbacks
import com.zalnetra.callkernel.NetworkKind
import com.zalnetra.callkernel.RingbackPlayer
import com.zalnetra.callkernel.Transition
import com.zalnetra.proto.signaling.v1.BalanceUpdate
import com.zalnetra.proto.signaling.v1.CallAnswered
import com.zalnetra.proto.signaling.v1.CallEarlyMedia
import com.zalnetra.proto.signaling.v1.CallEnded
import com.zalnetra.proto.signaling.v1.CallFeedback
import com.zalnetra.proto.signaling.v1.CallProceeding
import com.zalnetra.proto.signaling.v1.CallRinging
import com.zalnetra.proto.signaling.v1.ChatDeliver
import com.zalnetra.proto.signaling.v1.ChatRead
import com.zalnetra.proto.signaling.v1.ChatReceipt
import com.zalnetra.proto.signaling.v1.EndReason
import com.zalnetra.proto.signaling.v1.HelloAck
import com.zalnetra.proto.signaling.v1.IceCandidate
import com.zalnetra.proto.signaling.v1.IceRestartAnswer
import com.zalnetra.proto.signaling.v1.IncomingCall
import com.zalnetra.proto.signaling.v1.KeyStatus
import com.zalnetra.proto.signaling.v1.PrekeyBundle
import com.zalnetra.proto.signaling.v1.RoutePreference
import com.zalnetra.proto.signaling.v1.ServerError
import com.zalnetra.signaling.KernelEvents
import com.zalnetra.signaling.SignalingClient
import com.zalnetra.signaling.SignalingListener
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Nearly all mutable state here (legs, ICE server lists, the network timer) is read and written
 * only inside tasks posted to executor. The default executor has one thread, so those tasks run
 * one at a time in submission order. An injected executor with more threads would lose that
 * ordering.
 */
class CallController(
    mediaEngineProvider: () -> MediaEngine,
    private val listener: Listener,
    signalingFactory: (SignalingListener) -> SignalingClient = { SignalingClient(it) },
    private val executor: ScheduledExecutorService = defaultExecutor(),
    private val newCallId: () -> String = { UUID.randomUUID().toString() },
    kernelLogger: com.zalnetra.callkernel.CallKernelLogger =
        com.zalnetra.callkernel.CallKernelLogger { },
    private val ringback: RingbackPlayer = RingbackPlayer.None,
    /** Injected clock for setup and dead-air measurement. */
    private val clock: () -> Long = { System.currentTimeMillis() },
    /** Current OS network — checked before dialling and reported with
     *  quality reports and ICE restarts. */
    private val network: () -> NetworkKind = { NetworkKind.UNKNOWN },
    /** How long an Active or Held call may stay without connected media
     *  before it is failed and ended on the server. */
    private val noMediaTimeoutMs: Long = NO_MEDIA_TIMEOUT_MS,
) {
    interface Listener {
        fun onSignalingReady(ack: HelloAck) {}
        fun onSignalingConnectivity(reconnecting: Boolean) {}
        fun onCallStateChanged(callId: String, transition: Transition.Accepted) {}
        /** The concurrent-call set changed — UI should re-bind the whole
         *  set here. */
        fun onCallsChanged(state: com.zalnetra.callkernel.CallSetState) {}
        fun onMediaConnected() {}
        fun onQuality(quality: MediaQuality) {}
        fun onCallSummary(msg: CallEnded) {}
        fun onBalanceUpdate(msg: BalanceUpdate) {}
        fun onServerError(msg: ServerError) {}
        /** The signaling session is permanently dead. All calls have
         *  already been failed and cleaned up. */
        fun onSessionLost(reason: String) {}
        fun onChatMessage(messageId: String, fromE164: String, ciphertext: ByteArray, ciphertextType: Int, sentTsMs: Long) {}
        fun onChatReceipt(messageId: String, delivered: Boolean) {}
        /** The peer read these of our messages (read receipts). */
        fun onChatRead(readerE164: String, messageIds: List<String>) {}
        /** Billing facts of a placed call (CallProceeding). */
        fun onBillingFacts(msg: CallProceeding) {}
        /** Number of one-time prekeys still `remaining` on the server —
         *  top up when low. */
        fun onKeyStatus(remaining: Int) {}
        /** A peer's prekey bundle arrived (sent after requestPrekeyBundle). */
        fun onPrekeyBundle(bundle: PrekeyBundle) {}
    }

    // The engine is built on first use. Kotlin's default lazy mode builds it once even when first
    // touched from several threads.
    private val mediaEngine: MediaEngine by lazy(mediaEngineProvider)

    val calls = com.zalnetra.callkernel.CallSet(kernelLogger)

    private inner class SignalingEvents : SignalingListener {
        override fun onReady(ack: HelloAck) {
            executor.execute {
                // ICE servers are replaced on every ready, including after reconnects, and this
                // overrides seeded servers. An ack with no servers leaves the list empty.
                iceServers = ack.iceServersList.map {
                    IceServerConfig(it.urlsList.toList(), it.username, it.credential)
                }
                listener.onSignalingConnectivity(false)
                listener.onSignalingReady(ack)
                // This runs after the servers are updated, so ICE restarts marked while signaling
                // was down go out on the new session.
                flushPendingIceRestarts()
            }
        }
        override fun onDisconnected(willRetry: Boolean) {
            // A signaling drop tears nothing down here; when a reconnect is
            // scheduled it surfaces as "reconnecting".
            if (willRetry) {
                executor.execute { listener.onSignalingConnectivity(true) }
            }
        }
        override fun onSessionLost(reason: String) {
            executor.execute {
                // Every call in the set is failed, and each one the set reports back is cleaned up
                // before the listener hears the session is lost.
                calls.applyToAll(com.zalnetra.callkernel.CallEvent.SignalingFailed(reason))
                    .forEach { (calledCallId, _) -> cleanup(calledCallId) }
                listener.onSessionLost(reason)
            }
        }
        override fun onCallProceeding(msg: CallProceeding) {
            executor.execute { listener.onBillingFacts(msg) }
        }

        override fun onCallRinging(msg: CallRinging) {
            executor.execute {
                val outcome = calls.apply(msg.callId, com.zalnetra.callkernel.CallEvent.RemoteRinging)
                if (outcome is com.zalnetra.callkernel.CallSetOutcome.Done) {
                    ringback.start()
                    val leg = leg(msg.callId)
                    // Only the first ringing time is kept, so ringbackMs measures dial to first
                    // ring.
                    if (leg.ringbackAtMs == null) leg.ringbackAtMs = clock()
                    publish()
                }
            }
        }

        override fun onCallEarlyMedia(msg: CallEarlyMedia) {
            // Early media: stop the local ringback and apply the early answer.
            executor.execute {
                ringback.stop()
                // Early media applies the answer without a call-state change. Calls with no media
                // session ignore it.
                legs[msg.callId]?.media?.acceptAnswer(msg.sdpAnswer)
            }
        }

        override fun onCallAnswered(msg: CallAnswered) {
            executor.execute {
                ringback.stop()
                // Apply the final answer SDP when the message carries one.
                if (msg.sdpAnswer.isNotEmpty()) {
                    // An empty answer means none was carried, for example when early media already
                    // supplied it.
                    legs[msg.callId]?.media?.acceptAnswer(msg.sdpAnswer)
                }
                if (calls.apply(msg.callId, com.zalnetra.callkernel.CallEvent.RemoteAnswered)
                    is com.zalnetra.callkernel.CallSetOutcome.Done
                ) {
                    captureSetupMetrics(msg.callId)
                    applyHoldToMedia()
                    publish()
                }
            }
        }

        override fun onIncomingCall(msg: IncomingCall) {
            executor.execute {
                // Video is inferred by a plain substring search for an "m=video" line in the offer
                // SDP.
                val outcome = calls.incoming(
                    com.zalnetra.callkernel.CallInfo(
                        msg.callId, msg.caller.e164, CallDirection.INCOMING,
                        // Video in the offer means a video call.
                        video = msg.sdpOffer.contains("m=video"),
                    ),
                )
                // A refusal for a callId the set already holds falls through. That lets a call
                // rung earlier by onIncomingPush get its offer stored and acknowledged. Only a
                // call the set does not hold is rejected, and no leg is created for it.
                if (outcome is com.zalnetra.callkernel.CallSetOutcome.Refused &&
                    // Refused and not held by the call set: reject it.
                    calls.stateOf(msg.callId) == null
                ) {
                    signaling.rejectCall(msg.callId, "")
                    return@execute
                }
                // acceptIncoming needs this offer. A call known only from a push cannot be
                // answered until IncomingCall arrives.
                leg(msg.callId).pendingRemoteOffer = msg.sdpOffer
                signaling.ackIncomingCall(msg.callId)
                publish()
            }
        }

        override fun onCallEnded(msg: CallEnded) {
            executor.execute {
                // A CallEnded with no matching kernel event still cleans up and reports its
                // summary.
                KernelEvents.fromCallEnded(msg)
                    ?.let { calls.apply(msg.callId, it) }
                cleanup(msg.callId)
                listener.onCallSummary(msg)
            }
        }

        override fun onIceCandidate(msg: IceCandidate) {
            executor.execute {
                // A candidate that arrives before the media session exists is buffered on the leg.
                // Calling leg() creates the leg if needed.
                // Candidates for a call the set no longer holds are dropped, so no leg is created.
                if (calls.stateOf(msg.callId) == null) return@execute
                val leg = leg(msg.callId)
                val media = leg.media
                if (media != null) {
                    media.addRemoteCandidate(msg.candidate, msg.sdpMid, msg.sdpMlineIndex)
                } else {
                    leg.pendingRemoteCandidates.add(msg)
                }
            }
        }

        override fun onIceRestartAnswer(msg: IceRestartAnswer) {
            executor.execute {
                legs[msg.callId]?.media?.acceptAnswer(msg.sdpAnswer)
            }
        }

        override fun onBalanceUpdate(msg: BalanceUpdate) {
            executor.execute { listener.onBalanceUpdate(msg) }
        }

        override fun onChatDeliver(msg: ChatDeliver) {
            executor.execute {
                listener.onChatMessage(
                    msg.messageId,
                    msg.from.e164,
                    msg.ciphertext.toByteArray(),
                    msg.ciphertextType,
                    msg.sentTsMs,
                )
            }
        }

        override fun onChatRead(msg: ChatRead) {
            executor.execute { listener.onChatRead(msg.readerE164, msg.messageIdsList) }
        }

        override fun onKeyStatus(msg: KeyStatus) {
            executor.execute { listener.onKeyStatus(msg.oneTimePrekeysRemaining) }
        }

        override fun onPrekeyBundle(msg: PrekeyBundle) {
            executor.execute { listener.onPrekeyBundle(msg) }
        }

        override fun onChatReceipt(msg: ChatReceipt) {
            executor.execute { listener.onChatReceipt(msg.messageId, msg.status == ChatReceipt.Status.DELIVERED) }
        }

        override fun onServerError(msg: ServerError) {
            executor.execute { listener.onServerError(msg) }
        }
    }

    private inner class MediaEvents(private val callId: String) : MediaSessionCallbacks {
        override fun onLocalCandidate(candidate: String, sdpMid: String, sdpMlineIndex: Int) {
            executor.execute {
                if (calls.stateOf(callId) == null) return@execute
                val leg = leg(callId)
                // registered becomes true only in flushLocalCandidates, after placeCall or
                // answerCall has been sent. Until then candidates are queued in order.
                if (leg.registered) {
                    signaling.sendIceCandidate(callId, candidate, sdpMid, sdpMlineIndex)
                } else {
                    leg.unsentLocalCandidates += Triple(candidate, sdpMid, sdpMlineIndex)
                }
            }
        }

        override fun onMediaConnected() {
            executor.execute {
                val leg = legs[callId]
                if (leg != null) {
                    leg.mediaConnected = true
                    leg.noMediaGuard?.cancel(false)
                    leg.noMediaGuard = null
                }
                val restartedAt = leg?.restartStartedAtMs
                if (leg != null && restartedAt != null) {
                    // Dead air is the time from the ICE restart to reconnected media. A restart at
                    // 10_000 and a reconnect at 12_500 add 2_500 ms. A clock that went backwards
                    // adds 0.
                    leg.deadAirMs += (clock() - restartedAt).coerceAtLeast(0)
                    leg.restartStartedAtMs = null
                }
                // The listener hears this on executor, after the leg is marked connected, and only
                // while the call still has a leg.
                if (leg != null) listener.onMediaConnected()
            }
        }

        override fun onGatheringComplete() {
            executor.execute {
                if (calls.stateOf(callId) == null) return@execute
                val leg = leg(callId)
                if (leg.registered) signaling.sendIceGatheringComplete(callId) else leg.gatheringCompletePending = true
            }
        }

        override fun onQuality(quality: MediaQuality) {
            executor.execute {
                // Only Active calls report quality; Held and ringing calls send nothing. Negative
                // statistics are sent as 0.
                if (calls.stateOf(callId) !is com.zalnetra.callkernel.CallState.Active) {
                    return@execute
                }
                // Every Active call reports to the server; only the
                // foreground call's quality goes to the listener.
                signaling.sendQualityReport(
                    com.zalnetra.proto.signaling.v1.QualityReport.newBuilder()
                        .setCallId(callId)
                        .setLevel(quality.level.toWire())
                        .setMosX100(quality.mosX100.coerceAtLeast(0))
                        .setRttMs(quality.rttMs.coerceAtLeast(0))
                        .setJitterMs(quality.jitterMs.coerceAtLeast(0))
                        .setPacketLossPctX100(quality.packetLossPctX100.coerceAtLeast(0))
                        .setNetwork(network().toWire())
                        .setTransportPath(quality.transportPath.orEmpty())
                        .build(),
                )
                // Background Active calls report to the server but not to the listener.
                if (calls.state().foreground?.callId == callId) {
                    listener.onQuality(quality)
                }
            }
        }

        override fun onMediaFailed(detail: String) {
            executor.execute {
                // Failures after a call is Idle, Ended or forgotten are ignored, so endCall is
                // never sent twice for one call.
                val state = calls.stateOf(callId)
                if (state != null &&
                    state !is com.zalnetra.callkernel.CallState.Idle &&
                    state !is com.zalnetra.callkernel.CallState.Ended
                ) {
                    calls.apply(callId, com.zalnetra.callkernel.CallEvent.MediaFailed(detail))
                    signaling.endCall(callId, EndReason.MEDIA_FAILURE)
                    cleanup(callId)
                }
            }
        }
    }

    // The client is built during construction. Its events all hop onto executor before touching
    // controller state.
    private val signaling: SignalingClient = signalingFactory(SignalingEvents())
    private val legs = mutableMapOf<String, Leg>()
    private var iceServers = listOf<IceServerConfig>()
    /** Extra STUN/TURN servers, merged behind the signaled ones for
     *  every new media session. */
    private var extraIceServers = listOf<IceServerConfig>()

    // Written on the call thread by publish and the kernel listener, and read from any thread by
    // getState.
    @Volatile
    private var stateSnapshot: com.zalnetra.callkernel.CallSetState =
        com.zalnetra.callkernel.CallSetState()

    init {
        // Any call reaching Active gets a no-media guard, but only if it already has a leg.
        // armNoMediaGuard returns early when there is none.
        calls.addListener { callId, transition ->
            // Reached Active: arm the bounded no-media timer.
            if (transition.to is com.zalnetra.callkernel.CallState.Active) armNoMediaGuard(callId)
            // Keep the cross-thread snapshot in lockstep with the
            // kernel's apply() (the UI reads it from any thread).
            stateSnapshot = calls.state()
            // The snapshot is refreshed before the listener runs, so a listener calling getState()
            // sees the new state.
            listener.onCallStateChanged(callId, transition)
        }
    }

    /** Foreground call's state — readable from ANY thread. */
    fun getState(): com.zalnetra.callkernel.CallState =
        stateSnapshot.foreground?.state ?: com.zalnetra.callkernel.CallState.Idle

    fun warmUpMediaEngine() {
        // Reading the property forces the engine to be built before the first call needs it.
        mediaEngine
    }

    /** Signaled ICE servers followed by the extra ones. Every media
     *  session is built from this. */
    private fun effectiveIceServers(): List<IceServerConfig> = iceServers + extraIceServers

    /** Replace the extra STUN/TURN set. Applies to calls placed/answered
     *  after this point. */
    fun setExtraIceServers(servers: List<IceServerConfig>) {
        // Posted to executor, so a placeCall queued after this call uses the new set.
        executor.execute { extraIceServers = servers }
    }

    /** Seed ICE servers when none are known yet. Never overwrites servers
     *  already obtained from HELLO_ACK. */
    fun seedIceServers(servers: List<IceServerConfig>) {
        executor.execute {
            // Seeding is ignored once any servers are known, and an empty seed is ignored.
            if (iceServers.isEmpty() && servers.isNotEmpty()) iceServers = servers
        }
    }

    /** Dead-air safety net: once a call is Active, bound how long media
     *  may take to connect. A call still Active or Held without connected
     *  media at the deadline is failed and ended on the server. */
    private fun armNoMediaGuard(callId: String) {
        val leg = legs[callId] ?: return
        // Each leg gets at most one pending guard, and none once media has connected. A call going
        // Active again after a resume does not re-arm while the first guard is still pending.
        if (leg.mediaConnected || leg.noMediaGuard != null) return
        // The guard runs on the same executor, so it never overlaps other controller tasks. It
        // re-checks state at fire time because the call may have been held, resumed, connected or
        // cleaned up since it was armed.
        leg.noMediaGuard = executor.schedule({
            leg.noMediaGuard = null
            val st = calls.stateOf(callId)
            if (st is com.zalnetra.callkernel.CallState.Active ||
                st is com.zalnetra.callkernel.CallState.Held
            ) {
                val current = legs[callId]
                // A leg that is gone counts as not connected. The state check above has already
                // ruled out forgotten calls.
                if (current?.mediaConnected != true) {
                    // The message uses whole seconds with integer division: 15_000 gives "15s" and
                    // 15_900 also gives "15s".
                    calls.apply(
                        callId,
                        com.zalnetra.callkernel.CallEvent.MediaFailed(
                            "no media within ${noMediaTimeoutMs / 1000}s of answer",
                        ),
                    )
                    signaling.endCall(callId, EndReason.MEDIA_FAILURE)
                    publish()
                    cleanup(callId)
                }
            }
        }, noMediaTimeoutMs, TimeUnit.MILLISECONDS)
    }

    /** Per-call media and signaling bookkeeping, keyed by callId. Call
     *  state itself lives in [calls]. */
    private class Leg(val callId: String) {
        var media: MediaSession? = null
        var registered = false
        var mediaConnected = false
        var gatheringCompletePending = false
        /** Remote candidates received before the media session exists. */
        val pendingRemoteCandidates = mutableListOf<IceCandidate>()
        /** Local candidates gathered before the call was registered with signaling. */
        val unsentLocalCandidates = mutableListOf<Triple<String, String, Int>>()
        /** Set by a network change; the ICE restart is sent once
         *  signaling is ready. */
        var pendingIceRestart = false
        var pendingRemoteOffer: String? = null
        /** Pending no-media (dead-air) safety-net timer. Cancelled once
         *  media connects. */
        var noMediaGuard: ScheduledFuture<*>? = null
        // --- Setup and handover measurements ---
        var dialledAtMs: Long? = null
        var ringbackAtMs: Long? = null
        var setupMs: Int? = null
        var ringbackMs: Int? = null
        var handoverCount = 0
        var deadAirMs = 0L
        var restartStartedAtMs: Long? = null
    }

    // Creates the leg on first use for any callId, including ids the call set does not hold.
    private fun leg(callId: String) = legs.getOrPut(callId) { Leg(callId) }

    private fun publish() {
        stateSnapshot = calls.state()
        listener.onCallsChanged(stateSnapshot)
    }

    fun connect(url: String, sipUsername: String, sipPassword: String, pushToken: String = "") {
        signaling.connect(url, sipUsername, sipPassword, pushToken = pushToken)
    }

    fun disconnect() {
        signaling.disconnect()
    }

    /** Checks that the signaling connection is still alive. */
    fun ensureAlive() {
        signaling.assertAlive()
    }

    /** Probe reachability of the signaled ICE servers; reports null when
     *  none are known yet. */
    fun probeMediaPath(timeoutMs: Long = ICE_PROBE_TIMEOUT_MS, onResult: (IcePathHealth?) -> Unit) {
        executor.execute {
            // Probing uses only the signaled or seeded servers, not the extra ones.
            val servers = iceServers
            if (servers.isEmpty()) {
                onResult(null)
                return@execute
            }
            mediaEngine.probeIcePath(servers, timeoutMs, onResult)
        }
    }

    /** Dial out. Opens a new call in the call set, brings other calls'
     *  media in line with their hold state and returns the new callId. */
    fun placeCall(calleeE164: String, route: RoutePreference = RoutePreference.ROUTE_AUTO, video: Boolean = false): String {
        val callId = newCallId()
        // The dial time is taken on the caller's thread before queueing, so setupMs includes time
        // spent waiting on executor.
        val dialledAt = clock()
        // Normalize the dialled number; anything unparseable passes
        // through trimmed.
        val dialedE164 = DialledNumber.normalize(calleeE164) ?: calleeE164.trim()
        // Everything below runs on executor, after any earlier queued controller task.
        executor.execute {
            val info = com.zalnetra.callkernel.CallInfo(
                callId,
                dialedE164,
                CallDirection.OUTGOING,
                video = video,
            )
            // If the call set refuses the call, nothing is created, yet the callId is still
            // returned to the caller.
            if (calls.place(info) !is com.zalnetra.callkernel.CallSetOutcome.Done) {
                return@execute
            }
            // No internet → fail locally with a clear reason instead of
            // dialling into a dead link.
            if (network() == NetworkKind.NONE) {
                // The offline check runs after the call is placed, so the failure shows up as a
                // normal call transition and summary instead of a silent drop.
                calls.apply(
                    callId,
                    com.zalnetra.callkernel.CallEvent.SignalingFailed("no internet connection"),
                )
                publish()
                cleanup(callId)
                return@execute
            }
            applyHoldToMedia()
            leg(callId).dialledAtMs = dialledAt
            // A new dial starts with no ringing time recorded.
            leg(callId).ringbackAtMs = null
            publish()
            val session = mediaEngine.createSession(
                callId, effectiveIceServers(), MediaEvents(callId), video,
            )
            leg(callId).media = session
            // The offer callback is re-posted to executor, so signaling and leg updates stay on
            // the call thread.
            session.createOffer { offer ->
                executor.execute {
                    signaling.placeCall(
                        callId, dialedE164, offer,
                        onUndeliverable = {
                            executor.execute {
                                // The call may already have been ended and forgotten by the time
                                // signaling rejects the send. The null check keeps a second
                                // failure and cleanup from running.
                                if (calls.stateOf(callId) != null) {
                                    calls.apply(
                                        callId,
                                        com.zalnetra.callkernel.CallEvent.SignalingFailed("not connected"),
                                    )
                                    publish()
                                    cleanup(callId)
                                }
                            }
                        },
                        route = route,
                    )
                    // Local candidates gathered while the offer was being built are sent only
                    // after placeCall, so the server knows the call before its candidates.
                    flushLocalCandidates(callId)
                }
            }
        }
        // Returned before the queued task runs, so the call may not yet exist in the set when the
        // caller gets this id.
        return callId
    }

    /** A push announced an incoming call: ring it in the call set. */
    fun onIncomingPush(callId: String, callerE164: String) {
        executor.execute {
            calls.incoming(
                com.zalnetra.callkernel.CallInfo(callId, callerE164, CallDirection.INCOMING)
            )
            publish()
        }
    }

    /** The push-announced call was cancelled before it was answered. A
     *  call that has already left the ringing state is untouched. */
    fun onIncomingPushCancelled(callId: String) {
        executor.execute {
            if (calls.stateOf(callId) is com.zalnetra.callkernel.CallState.Ringing) {
                calls.apply(callId, com.zalnetra.callkernel.CallEvent.RemoteHangup)
                publish()
                cleanup(callId)
            }
        }
    }

    /** Answer the incoming call [callId] (null = the ringing one). */
    fun acceptIncoming(callId: String? = null) {
        executor.execute {
            val target = callId ?: ringingCallId() ?: return@execute
            // Only a call with a pending remote offer can be answered.
            val offer = legs[target]?.pendingRemoteOffer ?: return@execute
            val inbound = calls.liveCalls().firstOrNull { it.callId == target }?.call
            val answeringVideo = inbound?.video == true

            // The call set must accept the answer before any media session is created. A refused
            // answer leaves no session behind.
            if (calls.answer(target) !is com.zalnetra.callkernel.CallSetOutcome.Done) return@execute
            applyHoldToMedia()
            publish()
            val session = mediaEngine.createSession(
                target, effectiveIceServers(), MediaEvents(target), answeringVideo,
            )
            leg(target).media = session
            // Must follow the media assignment above. Remote candidates buffered by onIceCandidate
            // before the session existed are applied here, and later ones go straight to the
            // session.
            drainPendingCandidates(leg(target))
            session.createAnswer(offer) { answer ->
                executor.execute {
                    // answerCall must go out before flushLocalCandidates, which marks the leg
                    // registered and releases the candidates buffered until then.
                    signaling.answerCall(target, answer)
                    flushLocalCandidates(target)
                }
            }
        }
    }

    /** Hang up the current foreground call (unless it is the target
        itself) and accept the ringing call. */
    fun endAndAccept(callId: String? = null) {
        executor.execute {
            val target = callId ?: ringingCallId() ?: return@execute
            val foreground = calls.state().foreground
            if (foreground != null && foreground.callId != target) {
                // The foreground call is hung up first. acceptIncoming then queues a separate task
                // that runs after this one, and so after the cleanup.
                hangupInternal(foreground.callId)
            }
            acceptIncoming(target)
        }
    }

    /** Swap calls in the call set and bring media in line with the new
        hold state. */
    fun swapCalls() {
        executor.execute {
            if (calls.swap() !is com.zalnetra.callkernel.CallSetOutcome.Done) return@execute
            applyHoldToMedia()
            publish()
        }
    }

    /** Reject the incoming call [callId] (null = the ringing one): the
     *  server is told to reject it, with [declineMessage] ("" for a plain
     *  decline). */
    fun rejectIncoming(declineMessage: String = "", callId: String? = null) {
        executor.execute {
            val target = callId ?: ringingCallId() ?: return@execute
            if (calls.apply(target, com.zalnetra.callkernel.CallEvent.LocalHangup) !is
                com.zalnetra.callkernel.CallSetOutcome.Done) return@execute
            signaling.rejectCall(target, declineMessage)
            cleanup(target)
        }
    }

    /** Hang up call [callId] (null = the FOREGROUND call). A live call →
        LOCAL_HANGUP; a dialing or ringing call → CANCELLED. */
    fun hangup(callId: String? = null) {
        executor.execute {
            val target = callId ?: calls.state().foreground?.callId ?: return@execute
            hangupInternal(target)
        }
    }

    private fun hangupInternal(callId: String) {
        val state = calls.stateOf(callId)
        val live = state is com.zalnetra.callkernel.CallState.Active ||
            state is com.zalnetra.callkernel.CallState.Held
        val dialing = state is com.zalnetra.callkernel.CallState.Dialing ||
            state is com.zalnetra.callkernel.CallState.Ringing
        // Idle, Ended or unknown calls are ignored, so no endCall is sent for them.
        if (!live && !dialing) return
        if (calls.apply(callId, com.zalnetra.callkernel.CallEvent.LocalHangup) !is
            com.zalnetra.callkernel.CallSetOutcome.Done) return
        // Answered calls end as LOCAL_HANGUP; calls still dialing or ringing end as CANCELLED.
        val reason = if (live) EndReason.LOCAL_HANGUP else EndReason.CANCELLED
        signaling.endCall(callId, reason)
        cleanup(callId)
    }

    fun setMuted(muted: Boolean) {
        // Mute, camera and flip affect only the foreground call's media session.
        executor.execute { foregroundLeg()?.media?.setMuted(muted) }
    }

    fun setCameraEnabled(on: Boolean) {
        executor.execute { foregroundLeg()?.media?.setCameraEnabled(on) }
    }

    fun flipCamera() {
        executor.execute { foregroundLeg()?.media?.flipCamera() }
    }

    /** Send an already ENCRYPTED chat message; the server relays the
     *  opaque ciphertext. */
    fun sendChat(messageId: String, toE164: String, ciphertext: ByteArray, ciphertextType: Int, onUndeliverable: (() -> Unit)? = null) {
        // Chat and key calls go straight to the signaling client without passing through executor.
        signaling.sendChat(messageId, toE164, ciphertext, ciphertextType, onUndeliverable)
    }

    /** Upload this device's public prekey bundle. */
    fun publishKeys(
        identityKey: ByteArray, registrationId: Int,
        signedPreKeyId: Int, signedPreKey: ByteArray, signedPreKeySignature: ByteArray,
        kyberPreKeyId: Int, kyberPreKey: ByteArray, kyberPreKeySignature: ByteArray,
        oneTimePreKeys: List<Pair<Int, ByteArray>>,
    ) {
        signaling.publishKeys(identityKey, registrationId, signedPreKeyId, signedPreKey,
            signedPreKeySignature, kyberPreKeyId, kyberPreKey, kyberPreKeySignature, oneTimePreKeys)
    }

    /** Ask the server for a peer's prekey bundle (delivered via onPrekeyBundle). */
    fun requestPrekeyBundle(e164: String) = signaling.requestPrekeyBundle(e164)

    /** Tell the server a chat conversation was read (read receipts). */
    fun sendChatRead(peerE164: String, messageIds: List<String>) = signaling.sendChatRead(peerE164, messageIds)

    /** Acknowledge receipt of a chat message. */
    fun ackChat(messageId: String) = signaling.ackChat(messageId)

    /** Put on hold / resume the foreground call and bring media in line
     *  with the new state. */
    fun setHold(held: Boolean) {
        executor.execute {
            val callId = calls.state().foreground?.callId ?: return@execute
            val event = if (held) com.zalnetra.callkernel.CallEvent.LocalHold
                        else com.zalnetra.callkernel.CallEvent.LocalResume
            if (calls.apply(callId, event) is com.zalnetra.callkernel.CallSetOutcome.Done) {
                applyHoldToMedia()
                publish()
            }
        }
    }

    /** Put held calls' media on hold and the others' off hold. */
    private fun applyHoldToMedia() {
        for (entry in calls.liveCalls()) {
            legs[entry.callId]?.media?.setHold(entry.state is com.zalnetra.callkernel.CallState.Held)
        }
    }

    /** The waiting call first, else the foreground call when it is a
        still-ringing incoming call, else null. */
    private fun ringingCallId(): String? {
        val state = calls.state()
        state.waiting?.let { return it.callId }
        return state.foreground
            ?.takeIf {
                it.state is com.zalnetra.callkernel.CallState.Ringing &&
                    it.call.direction == CallDirection.INCOMING
            }
            ?.callId
    }

    /** The leg behind the foreground call (null when no call). */
    private fun foregroundLeg(): Leg? {
        val callId = calls.state().foreground?.callId ?: return null
        return legs[callId]
    }

    /** Send a DTMF digit on the Active FOREGROUND call — through its
        media session when possible, otherwise over signaling. Digits
        outside [DTMF_DIGITS] are ignored. */
    fun sendDtmf(digit: Char) {
        executor.execute {
            val foreground = calls.state().foreground ?: return@execute
            if (foreground.state !is com.zalnetra.callkernel.CallState.Active) return@execute
            val callId = foreground.callId
            // Lower-case letters are upper-cased, so 'a' is sent as 'A'.
            val upper = digit.uppercaseChar()
            if (upper !in DTMF_DIGITS) return@execute
            // When the media session reports the digit unsent, or there is no session, the digit
            // goes over signaling instead.
            if (legs[callId]?.media?.sendDtmf(upper) == true) return@execute
            // Media did not send the digit: send it over signaling.
            signaling.sendDtmf(callId, upper.toString())
        }
    }

    // --- Call setup measurement ---
    // Captured per leg and sent as CallFeedback when the call is cleaned up.

    private fun captureSetupMetrics(callId: String) {
        val leg = legs[callId] ?: return
        // Incoming calls never set dialledAtMs, so they get no setup or ringback figures.
        val dialledAt = leg.dialledAtMs ?: return
        // This is the time from dial to answer, clamped to the Int range. Dialled at 1_000 and
        // answered at 4_200 gives 3_200; a negative difference gives 0.
        leg.setupMs = (clock() - dialledAt).coerceIn(0, Int.MAX_VALUE.toLong()).toInt()
        leg.ringbackMs = leg.ringbackAtMs?.let {
            (it - dialledAt).coerceIn(0, Int.MAX_VALUE.toLong()).toInt()
        } ?: 0 // early media / immediate answer: ringing was never observed
    }

    private fun sendCallFeedback(leg: Leg) {
        // An incoming call without a handover sends no feedback at all.
        val setupMs = leg.setupMs
        // Nothing to report without a measured setup or a handover.
        if (setupMs == null && leg.handoverCount == 0) return
        signaling.sendCallFeedback(
            CallFeedback.newBuilder()
                .setCallId(leg.callId)
                .setSetupMs(setupMs ?: 0)
                .setRingbackMs(leg.ringbackMs ?: 0)
                .setHandoverCount(leg.handoverCount)
                .setDeadAirMs(leg.deadAirMs.coerceIn(0, Int.MAX_VALUE.toLong()).toInt())
                .build(),
        )
    }

    // --- OS network changes ---
    // Debounce the burst of change callbacks, then mark every call with
    // media for an ICE restart; the restarts are sent once signaling is
    // READY.

    private var networkChangeTimer: ScheduledFuture<*>? = null
    private var pendingNetworkKind: NetworkKind? = null

    fun onNetworkChanged(kind: NetworkKind) {
        executor.execute {
            // A drop to NONE or UNKNOWN clears the pending kind but leaves an armed timer. For
            // example, WIFI at 0 ms then NONE at 400 ms fires a no-op at 1_000 ms, unless another
            // kind arrives before then.
            if (kind == NetworkKind.UNKNOWN || kind == NetworkKind.NONE) {
                // Network gone/unknown — nothing to restart toward.
                pendingNetworkKind = null
                return@execute
            }
            // With no live call holding media, nothing is recorded and no timer is armed.
            if (calls.liveCalls().none { legs[it.callId]?.media != null }) {
                return@execute // idle — nothing to restart
            }
            // Record the latest kind every time, but arm the coalescing
            // timer only once per burst.
            pendingNetworkKind = kind
            // Later changes in the same burst only overwrite the kind. The timer already armed
            // fires once for the whole burst.
            if (networkChangeTimer != null) return@execute
            networkChangeTimer = executor.schedule(
                { fireNetworkChange() },
                NETWORK_CHANGE_DEBOUNCE_MS, TimeUnit.MILLISECONDS,
            )
        }
    }

    private fun fireNetworkChange() {
        // The timer is cleared first, so a change after this point starts a new debounce window.
        networkChangeTimer = null
        // The kind was cleared by a NONE or UNKNOWN change during the burst.
        if (pendingNetworkKind == null) return // coalesced/cancelled
        pendingNetworkKind = null
        // Every live call with media gets an ICE restart.
        var any = false
        for (entry in calls.liveCalls()) {
            val leg = legs[entry.callId] ?: continue
            if (leg.media == null) continue
            any = true
            leg.pendingIceRestart = true // sent by flushPendingIceRestarts
        }
        if (!any) return
        // The restarts themselves go out from onReady through flushPendingIceRestarts, not from
        // here.
        signaling.onNetworkChanged()
    }

    /** Restart ICE on every call marked by a network change. Called when
     *  signaling becomes READY; each restart offer is sent to the server
     *  via its restart callback. */
    private fun flushPendingIceRestarts() {
        for (entry in calls.liveCalls()) {
            val callId = entry.callId
            val leg = legs[callId] ?: continue
            if (!leg.pendingIceRestart) continue
            // The mark is cleared even for a leg that lost its media, so a restart is never
            // retried later.
            leg.pendingIceRestart = false
            val session = leg.media ?: continue
            // Dead air is measured from here until media connects again.
            leg.restartStartedAtMs = clock()
            // Each restart sent counts as one handover in CallFeedback.
            leg.handoverCount += 1
            session.restartIce { offer ->
                executor.execute {
                    // The network is read when the restart offer is ready, not when the change was
                    // seen.
                    signaling.sendIceRestartOffer(callId, offer, network().toWire())
                }
            }
        }
    }

    private fun flushLocalCandidates(callId: String) {
        // Registration is set before the queue is drained. Because both run on executor, no new
        // candidate can slip in between.
        val leg = leg(callId).apply { registered = true }
        leg.unsentLocalCandidates.forEach { (candidate, mid, mLine) ->
            signaling.sendIceCandidate(callId, candidate, mid, mLine)
        }
        leg.unsentLocalCandidates.clear()
        // Gathering-complete is sent after every buffered candidate, so the server sees it last.
        if (leg.gatheringCompletePending) {
            leg.gatheringCompletePending = false
            signaling.sendIceGatheringComplete(callId)
        }
    }

    private fun drainPendingCandidates(leg: Leg) {
        val session = leg.media ?: return
        leg.pendingRemoteCandidates.forEach { c ->
            session.addRemoteCandidate(c.candidate, c.sdpMid, c.sdpMlineIndex)
        }
        leg.pendingRemoteCandidates.clear()
    }

    private fun cleanup(callId: String) {
        // Ringback is stopped on every cleanup, whichever call is being cleaned up.
        ringback.stop()
        legs.remove(callId)?.let { leg ->
            // Send the (accumulated) per-call measurements before the leg is freed.
            leg.noMediaGuard?.cancel(false)
            leg.noMediaGuard = null
            // Feedback is sent before the media session is closed. The leg is already out of legs,
            // so nothing new can be recorded on it.
            sendCallFeedback(leg)
            leg.media?.close()
            leg.pendingRemoteCandidates.clear()
            leg.unsentLocalCandidates.clear()
        }
        // An Ended call needs the kernel's Reset before it is forgotten.
        if (calls.stateOf(callId) is com.zalnetra.callkernel.CallState.Ended) {
            // The kernel only forgets a call after an Ended call has been Reset. Calls in other
            // states are forgotten directly.
            calls.apply(callId, com.zalnetra.callkernel.CallEvent.Reset)
        }
        calls.forget(callId)
        // Once this call is gone, the remaining calls' media follows their hold state, for example
        // un-holding the call that becomes foreground.
        applyHoldToMedia() // remaining calls' media follows their hold state
        publish()
    }

    private companion object {
        const val ICE_PROBE_TIMEOUT_MS = 2_500L
        // OS network callbacks burst; coalesce to ONE restart instead of
        // an ICE-restart storm.
        const val NETWORK_CHANGE_DEBOUNCE_MS = 1_000L
        // Default no-media cap once a call is Active (overridable via the
        // constructor).
        const val NO_MEDIA_TIMEOUT_MS = 15_000L

        // The DTMF sender accepts exactly these; anything else can't be
        // expressed, so we gate client-side.
        val DTMF_DIGITS: Set<Char> =
            ('0'..'9').toSet() + setOf('*', '#', 'A', 'B', 'C', 'D')

        /** Map the OS network to the wire `NetworkType`. Cellular stays
         *  coarse (its generation is not tracked here). */
        fun NetworkKind.toWire(): com.zalnetra.proto.signaling.v1.NetworkType = when (this) {
            NetworkKind.WIFI -> com.zalnetra.proto.signaling.v1.NetworkType.WIFI
            // Cellular is sent as CELLULAR_UNKNOWN because no generation is tracked.
            NetworkKind.CELLULAR -> com.zalnetra.proto.signaling.v1.NetworkType.CELLULAR_UNKNOWN
            NetworkKind.OTHER -> com.zalnetra.proto.signaling.v1.NetworkType.OTHER
            // NONE and UNKNOWN are both sent as unspecified.
            NetworkKind.UNKNOWN, NetworkKind.NONE ->
                com.zalnetra.proto.signaling.v1.NetworkType.NETWORK_TYPE_UNSPECIFIED
        }

        /** Quality band → the wire QualityLevel of the quality report. */
        fun com.zalnetra.callkernel.QualityLevel.toWire():
            com.zalnetra.proto.signaling.v1.QualityLevel = when (this) {
            com.zalnetra.callkernel.QualityLevel.EXCELLENT ->
                com.zalnetra.proto.signaling.v1.QualityLevel.EXCELLENT
            com.zalnetra.callkernel.QualityLevel.GOOD ->
                com.zalnetra.proto.signaling.v1.QualityLevel.GOOD
            com.zalnetra.callkernel.QualityLevel.POOR ->
                com.zalnetra.proto.signaling.v1.QualityLevel.POOR
            com.zalnetra.callkernel.QualityLevel.RECONNECTING ->
                com.zalnetra.proto.signaling.v1.QualityLevel.RECONNECTING
        }

        /**
         * This is a single thread, so controller tasks run serially. As a daemon thread it does
         * not keep the JVM alive.
         */
        fun defaultExecutor(): ScheduledExecutorService =
            Executors.newSingleThreadScheduledExecutor { runnable ->
                Thread(runnable, "zalnetra-call").apply { isDaemon = true }
            }
    }
}
