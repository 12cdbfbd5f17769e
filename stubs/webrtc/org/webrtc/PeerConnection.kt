/*
 * Fakes a peer connection in-process: setting descriptions drives a signaling state machine under
 * its own lock, and every callback runs later on the shared executor, skipped once disposed.
 * Offers and answers are built from the added tracks, candidates are loopback addresses, and the
 * connection comes up once both descriptions are set and the state is stable.
 */
package org.webrtc

import java.util.concurrent.Executor
import kotlin.random.Random

// Stands in for the WebRTC library's PeerConnection: SDP text and loopback candidates, no sound or picture.
class PeerConnection internal constructor(
    private val config: RTCConfiguration,
    private val observer: Observer,
    private val thread: Executor,
) {
    // Stands in for the WebRTC library's PeerConnection.IceServer.
    class IceServer private constructor(val urls: List<String>) {
        class Builder internal constructor(private val urls: List<String>) {
            /**
             * Unlike the library, which keeps the credentials for TURN authentication, this drops
             * them.
             */
            fun setUsername(username: String) = this
            fun setPassword(password: String) = this
            fun createIceServer() = IceServer(urls)
        }

        companion object {
            @JvmStatic fun builder(urls: List<String>) = Builder(urls)
        }
    }

    // Stands in for the WebRTC library's PeerConnection.RTCConfiguration.
    class RTCConfiguration(val iceServers: List<IceServer>) {
        var sdpSemantics = SdpSemantics.UNIFIED_PLAN
    }

    enum class SdpSemantics { UNIFIED_PLAN }
    enum class SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER }
    enum class IceConnectionState { CONNECTED }
    enum class IceGatheringState { COMPLETE }
    enum class PeerConnectionState { CONNECTED, DISCONNECTED, FAILED }

    // Stands in for the WebRTC library's PeerConnection.Observer.
    interface Observer {
        fun onSignalingChange(state: SignalingState)
        fun onIceConnectionChange(state: IceConnectionState)
        fun onIceConnectionReceivingChange(receiving: Boolean)
        fun onIceGatheringChange(state: IceGatheringState)
        fun onIceCandidate(candidate: IceCandidate)
        fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>)
        fun onAddStream(stream: MediaStream)
        fun onRemoveStream(stream: MediaStream)
        fun onDataChannel(channel: DataChannel)
        fun onRenegotiationNeeded()
        fun onAddTrack(receiver: RtpReceiver, streams: Array<out MediaStream>)
        fun onConnectionChange(state: PeerConnectionState)
    }

    private val added = mutableListOf<RtpSender>()
    val senders: List<RtpSender> get() = synchronized(this) { added.toList() }
    private var dataChannel: DataChannel? = null
    private var signaling = SignalingState.STABLE
    private var local: SessionDescription? = null
    private var remote: SessionDescription? = null
    private var ufrag = token()
    private var gatheredUfrag: String? = null
    private var connectedKey: String? = null
    private var connectedAtMs = 0L
    private val remoteMids = mutableSetOf<String>()
    private val port = Random.nextInt(49152, 65535)
    private var disposed = false

    /**
     * Unlike the library, adding a track never calls onRenegotiationNeeded, so callers must start
     * the offer themselves.
     */
    fun addTrack(track: MediaStreamTrack): RtpSender = synchronized(this) {
        RtpSender(track, if (track is AudioTrack) DtmfSender(this) else null).also { added += it }
    }

    fun createDataChannel(label: String, init: DataChannel.Init): DataChannel =
        synchronized(this) { DataChannel().also { dataChannel = it } }

    fun createOffer(observer: SdpObserver, constraints: MediaConstraints) = post {
        observer.onCreateSuccess(SessionDescription(SessionDescription.Type.OFFER, sdp(offerLines())))
    }

    fun createAnswer(observer: SdpObserver, constraints: MediaConstraints) {
        val offer = synchronized(this) { remote.takeIf { signaling == SignalingState.HAVE_REMOTE_OFFER } }
        post {
            if (offer == null) observer.onCreateFailure("createAnswer called in state $signaling")
            else observer.onCreateSuccess(SessionDescription(SessionDescription.Type.ANSWER, sdp(answerLines(offer))))
        }
    }

    fun setLocalDescription(observer: SdpObserver, desc: SessionDescription) = setDescription(observer, desc, true)

    fun setRemoteDescription(observer: SdpObserver, desc: SessionDescription) = setDescription(observer, desc, false)

    /**
     * Unlike the library, this only makes a new ufrag and signals no renegotiation.
     */
    fun restartIce() = synchronized(this) { ufrag = token() }

    /**
     * Unlike the library, this never parses or uses the candidate, and the result depends only on
     * whether a remote description was set.
     */
    fun addIceCandidate(candidate: IceCandidate): Boolean = synchronized(this) { remote != null }

    fun getStats(callback: RTCStatsCollectorCallback) = post { callback.onStatsDelivered(stats()) }

    /**
     * Unlike the library, which releases the native connection, this only silences later
     * callbacks, and every method still works afterwards.
     */
    fun dispose() = synchronized(this) { disposed = true }

    internal fun connected() = synchronized(this) { connectedKey != null }

    /** The offer/answer state machine of one description; every outcome reaches the observers on [thread]. */
    private fun setDescription(sdpObserver: SdpObserver, desc: SessionDescription, isLocal: Boolean) = synchronized(this) {
        val offer = desc.type == SessionDescription.Type.OFFER
        val next = when {
            !desc.description.startsWith("v=0") -> null
            offer && (signaling == SignalingState.STABLE ||
                signaling == (if (isLocal) SignalingState.HAVE_LOCAL_OFFER else SignalingState.HAVE_REMOTE_OFFER)) ->
                if (isLocal) SignalingState.HAVE_LOCAL_OFFER else SignalingState.HAVE_REMOTE_OFFER
            !offer && signaling == (if (isLocal) SignalingState.HAVE_REMOTE_OFFER else SignalingState.HAVE_LOCAL_OFFER) ->
                SignalingState.STABLE
            else -> null
        }
        if (next == null) {
            val error = "Failed to set ${if (isLocal) "local" else "remote"} ${desc.type} in state $signaling"
            post { sdpObserver.onSetFailure(error) }
            return@synchronized
        }
        if (isLocal) local = desc else remote = desc
        signaling = next
        val tracks = if (isLocal) emptyList() else remoteTracks(desc.description)
        val gather = isLocal && gatheredUfrag != ufrag && "\nm=" in desc.description
        if (gather) gatheredUfrag = ufrag
        val key = "$ufrag/${remote?.description?.let { attr(it, "ice-ufrag") }}"
        val connect = next == SignalingState.STABLE && local != null && remote != null && key != connectedKey
        if (connect) {
            if (connectedKey == null) connectedAtMs = System.currentTimeMillis()
            connectedKey = key
        }
        post {
            tracks.forEach { observer.onAddTrack(RtpReceiver(it), emptyArray()) }
            sdpObserver.onSetSuccess()
            observer.onSignalingChange(next)
            if (gather) {
                candidates().forEach { observer.onIceCandidate(IceCandidate("0", 0, it)) }
                if (iceServersReachable) observer.onIceGatheringChange(IceGatheringState.COMPLETE)
            }
            if (connect) {
                observer.onIceConnectionChange(IceConnectionState.CONNECTED)
                observer.onConnectionChange(PeerConnectionState.CONNECTED)
            }
        }
    }

    /** One track per remote m-line that sends, the first time its mid is seen. */
    private fun remoteTracks(sdp: String) = sdp.split("\nm=").drop(1)
        .filter { "a=msid:" in it && remoteMids.add(attr(it, "mid").orEmpty()) }
        .mapNotNull {
            when {
                it.startsWith("audio") -> AudioTrack("remote-audio-${attr(it, "mid")}")
                it.startsWith("video") -> VideoTrack("remote-video-${attr(it, "mid")}")
                else -> null
            }
        }

    /** The host candidate, plus a reflexive or relayed one on loopback for each STUN or TURN server configured and reachable. */
    private fun candidates(): List<String> {
        val host = "candidate:1 1 udp 2122260223 127.0.0.1 $port typ host"
        val viaServers = config.iceServers.flatMap { it.urls }.takeIf { iceServersReachable }.orEmpty().mapIndexedNotNull { i, url ->
            val type = when {
                url.startsWith("stun:") -> "1686052607 127.0.0.1 ${port + i + 1} typ srflx"
                url.startsWith("turn:") || url.startsWith("turns:") -> "41885439 127.0.0.1 ${port + i + 1} typ relay"
                else -> return@mapIndexedNotNull null
            }
            "candidate:${i + 2} 1 udp $type raddr 127.0.0.1 rport $port"
        }
        return listOf(host) + viaServers
    }

    private fun offerLines(): List<Pair<String, String?>> = synchronized(this) {
        added.map { it.track.kind() to it.track.id } + listOfNotNull(dataChannel?.let { "application" to null })
    }

    /** The answer takes the offer's m-lines in order, sending on those this side has a track of that kind for. */
    private fun answerLines(offer: SessionDescription): List<Pair<String, String?>> = synchronized(this) {
        offer.description.split("\nm=").drop(1).map { line ->
            val kind = line.substringBefore(' ')
            kind to added.firstOrNull { it.track.kind() == kind }?.track?.id
        }
    }

    private fun sdp(lines: List<Pair<String, String?>>): String {
        val pwd = synchronized(this) { "a=ice-ufrag:$ufrag\r\na=ice-pwd:${token()}${token()}\r\n" }
        val media = lines.mapIndexed { mid, (kind, trackId) ->
            val (format, codecs) = when (kind) {
                "audio" -> "UDP/TLS/RTP/SAVPF 111 126" to "a=rtpmap:111 opus/48000/2\r\na=rtpmap:126 telephone-event/8000\r\n"
                "video" -> "UDP/TLS/RTP/SAVPF 96" to "a=rtpmap:96 VP8/90000\r\n"
                else -> "UDP/DTLS/SCTP webrtc-datachannel" to ""
            }
            "m=$kind 9 $format\r\nc=IN IP4 0.0.0.0\r\na=mid:$mid\r\n" +
                (trackId?.let { "a=sendrecv\r\na=msid:- $it\r\n" } ?: "a=recvonly\r\n") + codecs
        }
        return "v=0\r\no=- ${Random.nextLong(1, Long.MAX_VALUE)} 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n$pwd" +
            media.joinToString("")
    }

    /** Packets counted at 50 a second each way from the moment the connection came up. */
    private fun stats(): RTCStatsReport {
        // Unlike the library, the counts come from elapsed time rather than traffic: 1000 ms after
        // connecting gives 50 packets each way, with none lost.
        val packets = synchronized(this) { if (connectedKey == null) 0L else (System.currentTimeMillis() - connectedAtMs) / 20 }
        return RTCStatsReport(
            listOf(
                RTCStats("IT01", "inbound-rtp", mapOf("kind" to "audio", "packetsReceived" to packets, "packetsLost" to 0L, "jitter" to 0.0)),
                RTCStats("OT01", "outbound-rtp", mapOf("kind" to "audio", "packetsSent" to packets)),
                RTCStats("T01", "transport", mapOf("selectedCandidatePairId" to "CP01")),
                RTCStats("CP01", "candidate-pair", mapOf("nominated" to true, "localCandidateId" to "I01", "currentRoundTripTime" to 0.001)),
                RTCStats("I01", "local-candidate", mapOf("candidateType" to "host")),
            ).associateBy { it.id },
        )
    }

    private fun post(task: () -> Unit) = thread.execute { if (!synchronized(this) { disposed }) task() }

    private fun attr(text: String, name: String) =
        text.lineSequence().firstOrNull { it.startsWith("a=$name:") }?.substringAfter(':')?.trim()

    private fun token() = List(8) { "abcdefghijklmnopqrstuvwxyz0123456789"[Random.nextInt(36)] }.joinToString("")

    companion object {
        /** Whether the STUN and TURN servers answer; a test sets false for a network that blocks them: their candidates never come, nor does the end of gathering. */
        @Volatile var iceServersReachable = true
    }
}
