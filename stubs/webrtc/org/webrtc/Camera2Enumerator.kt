package org.webrtc

import android.content.Context

// Stands in for the WebRTC library's Camera2Enumerator: a front and a back camera that capture nothing.
class Camera2Enumerator(context: Context) {
    val deviceNames = arrayOf("front", "back")
    fun isFrontFacing(deviceName: String) = deviceName == "front"
    fun createCapturer(deviceName: String, eventsHandler: CameraVideoCapturer.CameraEventsHandler?): CameraVideoCapturer? =
        CameraVideoCapturer()
}

// Stands in for the WebRTC library's CameraVideoCapturer.
class CameraVideoCapturer internal constructor() {
    // Stands in for the WebRTC library's CameraVideoCapturer.CameraEventsHandler.
    interface CameraEventsHandler

    // Stands in for the WebRTC library's CameraVideoCapturer.CameraSwitchHandler.
    interface CameraSwitchHandler

    val isScreencast = false
    fun initialize(helper: SurfaceTextureHelper?, context: Context, observer: CapturerObserver) {}
    fun startCapture(width: Int, height: Int, framerate: Int) {}
    fun stopCapture() {}
    fun switchCamera(handler: CameraSwitchHandler?) { switches.incrementAndGet() }
    fun dispose() {}

    companion object {
        /** How many times a camera was switched, for tests to read. */
        val switches = java.util.concurrent.atomic.AtomicInteger()
    }
}

// Stands in for the WebRTC library's SurfaceTextureHelper.
class SurfaceTextureHelper private constructor() {
    fun dispose() {}

    companion object {
        @JvmStatic fun create(threadName: String, sharedContext: EglBase.Context): SurfaceTextureHelper? = SurfaceTextureHelper()
    }
}
