package com.zalnetra.callkernel

/**
 * Platform seam — one media session per call. Each platform binds its own implementation.
 *
 * SDP is produced asynchronously through the `onSdp` callbacks; remote candidates are fed in with
 * [addRemoteCandidate]. [sendDtmf] and [restartIce] are platform utilities.
 */
public interface MediaSession {
    /** Caller side: create the local offer and hand its SDP to [onSdp]. */
    public fun createOffer(onSdp: (String) -> Unit)
    /** Callee side: set the remote offer, create the answer and hand its SDP to [onSdp]. */
    public fun createAnswer(remoteOfferSdp: String, onSdp: (String) -> Unit)
    /**
     * Caller side: applies the callee's answer SDP to the offer made by [createOffer].
     */
    public fun acceptAnswer(sdpAnswer: String)
    /**
     * [sdpMid] and [sdpMlineIndex] name the media section of the SDP this remote candidate belongs
     * to.
     */
    public fun addRemoteCandidate(candidate: String, sdpMid: String, sdpMlineIndex: Int)
    public fun setMuted(muted: Boolean)
    public fun setHold(held: Boolean)
    /** Sends one DTMF digit; false when it could not be sent. */
    public fun sendDtmf(digit: Char): Boolean
    /** ICE restart after a network change; by default just creates a fresh offer. */
    public fun restartIce(onSdp: (String) -> Unit): Unit = createOffer(onSdp)
    /** Start/stop sending the local camera. Audio-only sessions ignore it. */
    public fun setCameraEnabled(on: Boolean): Unit {}
    /** Toggle front/back camera. */
    public fun flipCamera(): Unit {}
    /**
     * Ends this call's media session; each call binds its own session.
     */
    public fun close()
}
