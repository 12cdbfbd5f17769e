package com.zalnetra.media

import android.content.Context
import android.util.Log
import com.zalnetra.callkernel.IcePathHealth
import com.zalnetra.callkernel.IceServerConfig
import com.zalnetra.callkernel.MediaEngine
import com.zalnetra.callkernel.MediaSession
import com.zalnetra.callkernel.MediaSessionCallbacks
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

internal const val DTMF_DURATION_MS = 100
internal const val DTMF_GAP_MS = 70
private const val TAG = "ZalnetraMedia"

class WebRtcMediaEngine(
    context: Context,
) : MediaEngine {
    /**
     * Holding the application context keeps the engine from retaining a shorter-lived context.
     */
    private val appContext = context.applicationContext

    val eglBase: EglBase = EglBase.create()

    private val factory: PeerConnectionFactory = run {
        // The factory builder below requires this global initialization to have run first.
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(appContext)
                .createInitializationOptions(),
        )
        PeerConnectionFactory.builder()
            .setVideoEncoderFactory(DefaultVideoEncoderFactory(eglBase.eglBaseContext, true, true))
            .setVideoDecoderFactory(DefaultVideoDecoderFactory(eglBase.eglBaseContext))
            .createPeerConnectionFactory()
    }

    override fun createSession(
        callId: String,
        iceServers: List<IceServerConfig>,
        callbacks: MediaSessionCallbacks,
        video: Boolean,
    ): MediaSession {
        // Audio-only sessions get no video parts.
        val parts = if (video) {
            VideoParts(appContext, eglBase)
        } else {
            null
        }
        return WebRtcSession(factory, iceServers, callbacks, parts)
    }

    /**
     * Minimal gather-only probe to check whether the device has
     * working STUN+TURN.
     *
     * Reports null if there are no ICE servers or the probe peer
     * can't be created. Otherwise waits up to [timeoutMs] for
     * gathering to complete or a relay candidate to appear.
     */
    override fun probeIcePath(
        iceServers: List<IceServerConfig>,
        timeoutMs: Long,
        onResult: (IcePathHealth?) -> Unit,
    ) {
        if (iceServers.isEmpty()) {
            onResult(null)
            return
        }
        val done = AtomicBoolean(false)
        val reflexive = AtomicBoolean(false)
        val relay = AtomicBoolean(false)
        // Captured by finish() so the peer can be disposed later.
        var peer: PeerConnection? = null
        var channel: DataChannel? = null
        // A daemon thread, so a pending probe does not keep the process from exiting.
        val timer = Timer("zalnetra-ice-probe", /* isDaemon = */ true)

        fun finish() {
            // Several paths can end the probe (a relay candidate, gathering complete, an offer
            // failure, the timeout), and the compare-and-set makes sure only the first disposes
            // the peer and reports.
            if (!done.compareAndSet(false, true)) return
            // Dispose and report on the timer thread rather than inside
            // the callback that called us. A failed dispose is only logged.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    try {
                        channel?.dispose()
                        peer?.dispose()
                    } catch (t: Throwable) {
                        Log.w(TAG, "probe dispose failed", t)
                    }
                    // Cancelling the timer from inside its own task also drops the pending timeout
                    // task and ends the timer thread.
                    timer.cancel()
                    onResult(IcePathHealth(hasReflexive = reflexive.get(), hasRelay = relay.get()))
                }
            }, 0)
        }

        val ice = iceServers.map { c ->
            PeerConnection.IceServer.builder(c.urls)
                .setUsername(c.username)
                .setPassword(c.credential)
                .createIceServer()
        }
        val rtc = PeerConnection.RTCConfiguration(ice).apply {
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        }
        val connection = factory.createPeerConnection(rtc, object : ProbeObserver() {
            override fun onIceCandidate(candidate: IceCandidate) {
                // candidate.sdp looks like:
                //   candidate:1 1 udp 2122252543 203.0.113.1 12345 typ host ...
                // or for server-reflexive:
                //   candidate:1 1 udp 1686052607 203.0.113.2 4567 typ srflx raddr ...
                // or for TURN-relayed:
                //   candidate:1 1 udp 16777215 203.0.113.3 3478 typ relay raddr ...
                // We only care about srflx and relay as proof the path is alive.
                val sdp = candidate.sdp
                // The leading space and "typ" match the candidate-type token rather than the same
                // word elsewhere in the line.
                if (sdp.contains(" typ srflx")) reflexive.set(true)
                if (sdp.contains(" typ relay")) relay.set(true)
                // A relay candidate ends the probe at once, while a reflexive one alone waits for
                // gathering to complete or the timeout, so hasRelay implies the TURN path works.
                if (relay.get()) finish()
            }

            override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {
                if (state == PeerConnection.IceGatheringState.COMPLETE) finish()
            }
        })
        // No peer was created, so nothing needs disposing; the timer is cancelled here to stop its
        // thread.
        if (connection == null) {
            timer.cancel()
            onResult(null)
            return
        }
        peer = connection
        // Add a data channel and create an offer so ICE gathering starts.
        channel = connection.createDataChannel("probe", org.webrtc.DataChannel.Init())
        connection.createOffer(object : SdpObserver {
            override fun onCreateSuccess(sdp: SessionDescription) {
                // Setting the local description is what starts ICE gathering; the same observer
                // receives its result.
                connection.setLocalDescription(this, sdp)
            }
            // Success needs no action, because the candidate and gathering callbacks decide the
            // outcome.
            override fun onSetSuccess() {}
            override fun onCreateFailure(error: String?) {
                finish()
            }
            override fun onSetFailure(error: String?) {
                finish()
            }
        }, MediaConstraints())
        timer.schedule(object : TimerTask() {
            override fun run() {
                finish()
            }
        }, timeoutMs)
    }
}
