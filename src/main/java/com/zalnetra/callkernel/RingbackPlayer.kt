package com.zalnetra.callkernel

/**
 * Local ringback audio while the remote side rings. It is a platform output (an audible tone), not
 * kernel state.
 */
public interface RingbackPlayer {
    public fun start()
    public fun stop()

    /** No-op player — the caller just hears silence. */
    public object None : RingbackPlayer {
        // Both calls do nothing, so callers may start and stop it freely.
        override fun start(): Unit = Unit
        override fun stop(): Unit = Unit
    }
}
