package org.webrtc

import android.content.Context
import java.util.concurrent.Executors

// Stands in for the WebRTC library's PeerConnectionFactory; its peers share one callback thread, like the library's signaling thread.
class PeerConnectionFactory private constructor() {
    private val thread = Executors.newSingleThreadExecutor { Thread(it, "webrtc-signaling").apply { isDaemon = true } }

    // Stands in for the WebRTC library's PeerConnectionFactory.InitializationOptions.
    class InitializationOptions private constructor() {
        class Builder internal constructor() {
            fun createInitializationOptions() = InitializationOptions()
        }

        companion object {
            @JvmStatic fun builder(context: Context) = Builder()
        }
    }

    // Stands in for the WebRTC library's PeerConnectionFactory.Builder.
    class Builder internal constructor() {
        fun setVideoEncoderFactory(factory: DefaultVideoEncoderFactory) = this
        fun setVideoDecoderFactory(factory: DefaultVideoDecoderFactory) = this
        fun createPeerConnectionFactory() = PeerConnectionFactory()
    }

    fun createPeerConnection(config: PeerConnection.RTCConfiguration, observer: PeerConnection.Observer): PeerConnection? =
        PeerConnection(config, observer, thread)

    fun createAudioSource(constraints: MediaConstraints) = AudioSource()
    fun createAudioTrack(id: String, source: AudioSource) = AudioTrack(id)
    fun createVideoSource(isScreencast: Boolean) = VideoSource()
    fun createVideoTrack(id: String, source: VideoSource) = VideoTrack(id)

    companion object {
        @JvmStatic fun initialize(options: InitializationOptions) {}
        @JvmStatic fun builder() = Builder()
    }
}

// Stands in for the WebRTC library's DefaultVideoEncoderFactory.
class DefaultVideoEncoderFactory(context: EglBase.Context, enableIntelVp8Encoder: Boolean, enableH264HighProfile: Boolean)

// Stands in for the WebRTC library's DefaultVideoDecoderFactory.
class DefaultVideoDecoderFactory(context: EglBase.Context)

// Stands in for the WebRTC library's MediaConstraints.
class MediaConstraints
