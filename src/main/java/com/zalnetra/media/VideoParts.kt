package com.zalnetra.media

import android.content.Context
import org.webrtc.EglBase

/**
 * WebRTC plumbing a transport needs together with the Android [Context], bundled as one value:
 * the [Context] and the camera's [EglBase].
 */
class VideoParts(
    val context: Context,
    val eglBase: EglBase,
)
