package com.zalnetra.callkernel

/** Media outcomes the platform surfaces to the kernel. */
public interface MediaSessionCallbacks {
    /** One trickled local candidate. */
    public fun onLocalCandidate(candidate: String, sdpMid: String, sdpMlineIndex: Int)
    /** ICE gathering finished. */
    public fun onGatheringComplete(): Unit {}
    /** Media connected. */
    public fun onMediaConnected()
    /** Media failed. */
    public fun onMediaFailed(detail: String)
    /** Periodic quality snapshot from the platform's media stats. */
    public fun onQuality(quality: MediaQuality): Unit {}
}
