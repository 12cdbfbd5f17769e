/*
 * Wraps one call's WebRTC PeerConnection behind MediaSession, turning peer events into
 * MediaSessionCallbacks and running offer/answer exchanges as chained SDP observers that hand the
 * final SDP text to the caller. Audio is always sent; camera video is added only when VideoParts
 * is supplied and capture starts. A daemon timer polls stats every few seconds and reports quality
 * through the callbacks. A shared lock and the closed flag keep stats polls, ICE restarts, DTMF
 * and camera calls off disposed native objects once close() has run.
 */
package com.zalnetra.media

import android.util.Log

import com.zalnetra.callkernel.IceServerConfig
import com.zalnetra.callkernel.MediaSession
import com.zalnetra.callkernel.MediaSessionCallbacks

import java.util.Timer
import java.util.TimerTask

import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

/**
 * One call's WebRTC PeerConnection — addTrack audio (+ video when [videoParts]
 * is given), gathering-complete reporting, quality sampling and local capture
 * muting.
 */
internal class WebRtcSession(
    private val factory: PeerConnectionFactory,
    iceServers: List<IceServerConfig>,
    internal val callbacks: MediaSessionCallbacks,
    private val videoParts: VideoParts?,
) : MediaSession {

    /**
     * Audio source and track are created with the session and live for its whole life; close()
     * disposes the source.
     */
    private val audioSource: AudioSource = factory.createAudioSource(MediaConstraints())
    private val audioTrack: AudioTrack = factory.createAudioTrack("zalnetra-audio", audioSource)

    /**
     * Video fields stay null unless startCamera gets all the way through, so every later use goes
     * through ?. or an early return.
     */
    private var videoSource: VideoSource? = null
    private var videoTrack: VideoTrack? = null
    private var capturer: CameraVideoCapturer? = null
    private var surfaceHelper: SurfaceTextureHelper? = null

    private val peer: PeerConnection
    // Guards close() against an in-flight stats poll touching disposed natives.
    private val lifecycleLock = Any()
    /**
     * Written only under lifecycleLock in close(); locked paths check it and bail out rather than
     * touch disposed natives.
     */
    private var closed = false

    private val sampler = QualitySampler()
    /**
     * The second argument makes this a daemon thread, so a leftover timer does not keep the
     * process alive.
     */
    private val statsTimer = Timer("zalnetra-media-stats", true)

    /**
     * held and muted together decide local audio: the track is enabled only when both are false.
     */
    @Volatile
    private var held = false
    @Volatile
    private var muted = false
    /**
     * Tracks whether capture is actually running, so toggles never start or stop twice and close()
     * stops only a running capturer.
     */
    @Volatile
    private var cameraRunning = false
    @Volatile
    private var remoteAudio: AudioTrack? = null
    /**
     * Set by the observer and read by the stats poll from the timer thread.
     */
    @Volatile
    private var connectionState: PeerConnection.PeerConnectionState? = null
    @Volatile
    private var gatheringCompleteSent = false

    init {
        val servers = iceServers.map { cfg ->
            PeerConnection.IceServer
                .builder(cfg.urls)
                .setUsername(cfg.username)
                .setPassword(cfg.credential)
                .createIceServer()
        }
        val rtc = PeerConnection.RTCConfiguration(servers).apply {
            // Unified Plan gives each added track its own m-line, which the audio-first ordering
            // below relies on.
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        }
        // createPeerConnection can return null; requireNotNull turns that into an
        // IllegalArgumentException, so construction fails instead of leaving a null peer.
        peer = requireNotNull(
            factory.createPeerConnection(
                rtc,
                object : PeerConnection.Observer {
                    override fun onIceCandidate(candidate: IceCandidate) {
                        // A null sdpMid is sent as an empty string; the m-line index passes
                        // through unchanged.
                        callbacks.onLocalCandidate(
                            candidate.sdp,
                            candidate.sdpMid ?: "",
                            candidate.sdpMLineIndex,
                        )
                    }

                    override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {
                        if (state != PeerConnection.IceGatheringState.COMPLETE) return
                        // Report gathering completion at most once.
                        if (gatheringCompleteSent) return
                        // The flag is set before the callback and never reset, so a later
                        // COMPLETE, for example after restartIce, is not reported; runCatching
                        // keeps a throwing callback out of the WebRTC thread.
                        gatheringCompleteSent = true
                        runCatching { callbacks.onGatheringComplete() }
                    }

                    override fun onConnectionChange(state: PeerConnection.PeerConnectionState) {
                        // The state is stored first so pollStats sees it; only CONNECTED and
                        // FAILED reach the callbacks.
                        connectionState = state
                        when (state) {
                            PeerConnection.PeerConnectionState.CONNECTED ->
                                callbacks.onMediaConnected()
                            PeerConnection.PeerConnectionState.FAILED ->
                                callbacks.onMediaFailed("peer connection failed")
                            else -> Unit
                        }
                    }

                    // Remote audio is kept so setHold can silence it; remote video goes to
                    // VideoHub, keyed by this session.
                    override fun onAddTrack(receiver: RtpReceiver, streams: Array<out MediaStream>) {
                        (receiver.track() as? AudioTrack)?.let { remoteAudio = it }
                        (receiver.track() as? VideoTrack)?.let { VideoHub.publishRemote(this@WebRtcSession, it) }
                    }

                    // The remaining observer events are not used by this session.
                    override fun onSignalingChange(state: PeerConnection.SignalingState) {}
                    override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {}
                    override fun onIceConnectionReceivingChange(receiving: Boolean) {}
                    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}
                    override fun onAddStream(stream: MediaStream) {}
                    override fun onRemoveStream(stream: MediaStream) {}
                    override fun onDataChannel(channel: DataChannel) {}
                    override fun onRenegotiationNeeded() {}
                },
            )
        ) { "PeerConnection creation failed" }
        // Audio is added first, so it takes the first m-line.
        peer.addTrack(audioTrack)
        // A camera failure is logged inside startCamera, so the session continues as voice-only.
        videoParts?.let { startCamera(it) }
        // The first poll runs one interval after construction, then repeats on the timer thread.
        statsTimer.scheduleAtFixedRate(
            object : TimerTask() {
                override fun run() = pollStats()
            },
            STATS_INTERVAL_MS,
            STATS_INTERVAL_MS,
        )
    }

    /** Samples getStats; failures (disposed peer, callback exceptions) are swallowed. */
    private fun pollStats() {
        // The lock stops close() from disposing the peer while getStats is being issued, but the
        // report arrives later on another thread, so closed is checked again inside the callback.
        // The outer runCatching swallows errors from getStats itself.
        runCatching {
            synchronized(lifecycleLock) {
                if (closed) return
                peer.getStats { report ->
                    if (report == null) return@getStats
                    runCatching {
                        if (closed) return@runCatching
                        // Only DISCONNECTED yields true; any other state, including null before
                        // the first change, yields false.
                        val disconnected =
                            connectionState == PeerConnection.PeerConnectionState.DISCONNECTED
                        callbacks.onQuality(sampler.sample(report, disconnected))
                    }
                }
            }
        }
    }

    /**
     * Chain: create offer, then set it as local description, then call onSdp with its text. A
     * failure at either step goes to onMediaFailed and onSdp is never called.
     */
    override fun createOffer(onSdp: (String) -> Unit) {
        peer.createOffer(
            createObserver { desc ->
                peer.setLocalDescription(setObserver { onSdp(desc.description) }, desc)
            },
            MediaConstraints(),
        )
    }

    /**
     * Success needs no action; failure is reported through onMediaFailed.
     */
    override fun acceptAnswer(sdpAnswer: String) {
        peer.setRemoteDescription(
            setObserver {},
            SessionDescription(SessionDescription.Type.ANSWER, sdpAnswer),
        )
    }

    /**
     * Restarting ICE under the lock and then creating an offer lets the new offer carry fresh ICE
     * credentials. Once closed, the method returns and onSdp is never called.
     */
    override fun restartIce(onSdp: (String) -> Unit) {
        synchronized(lifecycleLock) {
            if (closed) return
            peer.restartIce()
        }
        createOffer(onSdp)
    }

    /**
     * The remote offer must be applied before createAnswer can work, so each step starts in the
     * previous step's success callback, ending with onSdp after the local answer is set.
     */
    override fun createAnswer(remoteOfferSdp: String, onSdp: (String) -> Unit) {
        peer.setRemoteDescription(
            setObserver {
                peer.createAnswer(
                    createObserver { desc ->
                        peer.setLocalDescription(setObserver { onSdp(desc.description) }, desc)
                    },
                    MediaConstraints(),
                )
            },
            SessionDescription(SessionDescription.Type.OFFER, remoteOfferSdp),
        )
    }

    /**
     * IceCandidate takes (sdpMid, index, sdp), a different order from this method's parameters.
     */
    override fun addRemoteCandidate(candidate: String, sdpMid: String, sdpMlineIndex: Int) {
        peer.addIceCandidate(IceCandidate(sdpMid, sdpMlineIndex, candidate))
    }

    /**
     * In-band telephone-event. Returns true only if this session's audio
     * sender could insert it; when canInsertDtmf() is false that is reported
     * instead of claiming success.
     */
    override fun sendDtmf(digit: Char): Boolean {
        // The first sender whose track kind is "audio" is audioTrack's sender, since audio is the
        // only audio track added. The result is insertDtmf's own Boolean; a closed session returns
        // false.
        return synchronized(lifecycleLock) {
            if (closed) return@synchronized false
            val sender = peer.senders
                .firstOrNull { it.track()?.kind() == "audio" }
                ?.dtmf()
            if (sender != null && sender.canInsertDtmf()) {
                sender.insertDtmf(digit.toString(), DTMF_DURATION_MS, DTMF_GAP_MS)
            } else {
                Log.w("ZalnetraMedia", "no telephone-event on this call; DTMF cannot go in-band")
                false
            }
        }
    }

    /**
     * Example: unmuting while held leaves the track disabled, because !false && !true is false.
     */
    override fun setMuted(muted: Boolean) {
        this.muted = muted
        audioTrack.setEnabled(!muted && !held)
    }

    private fun startCamera(parts: VideoParts) {
        runCatching {
            val enumerator = Camera2Enumerator(parts.context)
            // Prefers the first front-facing camera, then any camera; with no cameras the method
            // returns and no video is set up.
            val cameraName = enumerator.deviceNames.firstOrNull { enumerator.isFrontFacing(it) }
                ?: enumerator.deviceNames.firstOrNull() ?: return
            val cap = enumerator.createCapturer(cameraName, null) ?: return
            val helper = SurfaceTextureHelper.create("zalnetra-camera", parts.eglBase.eglBaseContext)
            val source = factory.createVideoSource(cap.isScreencast)
            cap.initialize(helper, parts.context, source.capturerObserver)
            // cameraRunning becomes true only after startCapture returns without throwing.
            cap.startCapture(1280, 720, 24)
            cameraRunning = true
            val track = factory.createVideoTrack("zalnetra-video", source)
            peer.addTrack(track)
            // Fields are assigned only after the track has been added, so an earlier failure
            // leaves them null.
            videoSource = source
            videoTrack = track
            capturer = cap
            surfaceHelper = helper
            VideoHub.publishLocal(this, track)
        }.onFailure { Log.w("ZalnetraMedia", "camera start failed — call continues as voice", it) }
    }

    /**
     * Without a capturer (voice-only) this does nothing. Capture starts or stops only on a real
     * change, but the track and VideoHub are updated on every call.
     */
    override fun setCameraEnabled(on: Boolean) {
        synchronized(lifecycleLock) {
            if (closed) return
            val cap = capturer ?: return
            runCatching {
                if (on && !cameraRunning) {
                    cap.startCapture(1280, 720, 24)
                    cameraRunning = true
                } else if (!on && cameraRunning) {
                    cap.stopCapture()
                    cameraRunning = false
                }
                videoTrack?.setEnabled(on)
                VideoHub.setCameraOn(this, on)
            }.onFailure { Log.w("ZalnetraMedia", "camera toggle failed", it) }
        }
    }

    override fun flipCamera() {
        synchronized(lifecycleLock) {
            if (closed) return
            // Does nothing on a voice-only session.
            capturer?.switchCamera(null)
        }
    }

    /**
     * Hold silences both directions: local sending, and playback of the remote track if one has
     * arrived; ?. makes the remote part a no-op before onAddTrack.
     */
    override fun setHold(held: Boolean) {
        this.held = held
        audioTrack.setEnabled(!held && !muted)
        runCatching { remoteAudio?.setEnabled(!held) }
            .onFailure { Log.w("ZalnetraMedia", "remote track hold failed", it) }
    }

    /**
     * A second call returns at once. The timer is cancelled first so no new poll starts, capture
     * stops before the capturer is disposed, and the peer is disposed before the sources feeding
     * it.
     */
    override fun close() {
        synchronized(lifecycleLock) {
            if (closed) return
            closed = true
            statsTimer.cancel()
            VideoHub.clear(this)
            runCatching { if (cameraRunning) capturer?.stopCapture() }
                .onFailure { Log.w("ZalnetraMedia", "stopCapture on close failed", it) }
            capturer?.dispose()
            surfaceHelper?.dispose()
            peer.dispose()
            videoSource?.dispose()
            audioSource.dispose()
        }
    }

    /**
     * Observer for a create step; it also routes set failures so either kind of error reaches
     * onMediaFailed.
     */
    private fun createObserver(onCreated: (SessionDescription) -> Unit) = object : SdpObserver {
        override fun onCreateSuccess(desc: SessionDescription) = onCreated(desc)
        override fun onCreateFailure(error: String?) {
            callbacks.onMediaFailed("createSdp: ${error ?: "unknown"}")
        }
        override fun onSetSuccess() {}
        override fun onSetFailure(error: String?) {
            callbacks.onMediaFailed("setSdp: ${error ?: "unknown"}")
        }
    }

    /**
     * Observer for a set step; onSet runs only after the description has been applied.
     */
    private fun setObserver(onSet: () -> Unit) = object : SdpObserver {
        override fun onSetSuccess() = onSet()
        override fun onSetFailure(error: String?) {
            callbacks.onMediaFailed("setSdp: ${error ?: "unknown"}")
        }
        override fun onCreateSuccess(desc: SessionDescription) {}
        override fun onCreateFailure(error: String?) {
            callbacks.onMediaFailed("createSdp: ${error ?: "unknown"}")
        }
    }

    private companion object {
        /**
         * The stats poll runs every 3,000 ms, so about 20 quality reports a minute.
         */
        const val STATS_INTERVAL_MS = 3_000L
    }
}
