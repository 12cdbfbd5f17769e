package com.zalnetra.callkernel

/**
 * Factory for media sessions, plus an optional ICE path probe.
 *
 * [callId] identifies the call the session belongs to; [video] gates the video track.
 */
interface MediaEngine {
    /**
     * Video is false by default, so a session is audio-only unless asked for.
     */
    fun createSession(
        callId: String,
        iceServers: List<IceServerConfig>,
        callbacks: MediaSessionCallbacks,
        video: Boolean = false,
    ): MediaSession

    /**
     * Gather candidates for [iceServers] and report the candidate types that arrived via
     * [onResult]. Default reports null (unknown).
     */
    fun probeIcePath(iceServers: List<IceServerConfig>, timeoutMs: Long, onResult: (IcePathHealth?) -> Unit) =
        onResult(null)
}
