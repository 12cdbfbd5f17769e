package org.webrtc

import android.view.View

// Stands in for the WebRTC library's EglBase: no GL context is made.
class EglBase private constructor() {
    // Stands in for the WebRTC library's EglBase.Context.
    class Context internal constructor()

    val eglBaseContext = Context()

    companion object {
        @JvmStatic fun create() = EglBase()
    }
}

// Stands in for the WebRTC library's RendererCommon.
object RendererCommon {
    // Stands in for the WebRTC library's RendererCommon.RendererEvents.
    interface RendererEvents

    enum class ScalingType { SCALE_ASPECT_FILL }
}

// Stands in for the WebRTC library's SurfaceViewRenderer: a plain view that draws no frames.
class SurfaceViewRenderer(context: android.content.Context) : View(context), VideoSink {
    fun init(sharedContext: EglBase.Context, rendererEvents: RendererCommon.RendererEvents?) {}
    fun setScalingType(scalingType: RendererCommon.ScalingType) {}
    fun setEnableHardwareScaler(enabled: Boolean) {}
    fun setMirror(mirror: Boolean) {}
    fun release() {}
}
