package org.webrtc

// Stands in for the WebRTC library's MediaStreamTrack: a named track that carries nothing.
open class MediaStreamTrack internal constructor(val id: String, private val kind: String) {
    fun kind() = kind
    fun setEnabled(enable: Boolean) = true
}

// Stands in for the WebRTC library's AudioTrack.
class AudioTrack internal constructor(id: String) : MediaStreamTrack(id, "audio")

// Stands in for the WebRTC library's VideoTrack.
class VideoTrack internal constructor(id: String) : MediaStreamTrack(id, "video") {
    fun addSink(sink: VideoSink) {}
    fun removeSink(sink: VideoSink) {}
}

// Stands in for the WebRTC library's VideoSink.
interface VideoSink

// Stands in for the WebRTC library's AudioSource.
class AudioSource internal constructor() {
    fun dispose() {}
}

// Stands in for the WebRTC library's VideoSource.
class VideoSource internal constructor() {
    val capturerObserver = CapturerObserver()
    fun dispose() {}
}

// Stands in for the WebRTC library's CapturerObserver.
class CapturerObserver internal constructor()

// Stands in for the WebRTC library's MediaStream.
class MediaStream internal constructor()

// Stands in for the WebRTC library's RtpSender.
class RtpSender internal constructor(internal val track: MediaStreamTrack, private val dtmf: DtmfSender?) {
    fun track(): MediaStreamTrack? = track
    fun dtmf() = dtmf
}

// Stands in for the WebRTC library's RtpReceiver.
class RtpReceiver internal constructor(private val track: MediaStreamTrack) {
    fun track(): MediaStreamTrack? = track
}

// Stands in for the WebRTC library's DtmfSender: tones go in once the connection is up, and are kept in [inserted].
class DtmfSender internal constructor(private val peer: PeerConnection) {
    fun canInsertDtmf() = peer.connected()
    fun insertDtmf(tones: String, duration: Int, interToneGap: Int) = canInsertDtmf().also { if (it) inserted += tones }

    companion object {
        /** The tones that went in, oldest first, for tests to read. */
        val inserted = java.util.concurrent.ConcurrentLinkedQueue<String>()
    }
}

// Stands in for the WebRTC library's DataChannel.
class DataChannel internal constructor() {
    fun dispose() {}

    // Stands in for the WebRTC library's DataChannel.Init.
    class Init
}
