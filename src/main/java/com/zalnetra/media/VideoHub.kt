package com.zalnetra.media

import org.webrtc.VideoTrack
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Process-wide link between the video publisher and the call screen.
 *
 * This hub mirrors just the video state the UI needs, keyed to the object that owns it. As a
 * process singleton it survives activity recreation; a recreated screen simply re-subscribes.
 *
 * Thread-safety: transitions are serialized behind a lock; listeners are notified on the thread
 * that made the change, and the replay in [addListener] runs on its caller.
 */
object VideoHub {

    /** Everything the call UI needs to render and control video. Null tracks mean "no feed yet". */
    data class State(
        val localTrack: VideoTrack? = null,
        val remoteTrack: VideoTrack? = null,
        val cameraOn: Boolean = true,
    )

    /**
     * Copy-on-write lets listeners be iterated outside the lock and added or removed while a
     * notification is running.
     */
    private val listeners = CopyOnWriteArrayList<(State) -> Unit>()

    @Volatile
    var state: State = State()
        private set

    /**
     * Opaque identity of the publisher that owns the current [state]. A publish from a different
     * owner resets the state, and a clear from a stale owner is ignored so it cannot wipe a newer
     * owner's tracks.
     */
    private var owner: Any? = null

    /**
     * Register [listener] and replay the current state to it immediately, so a freshly bound
     * screen never misses a track published before it existed.
     */
    fun addListener(listener: (State) -> Unit) {
        listeners.add(listener)
        // The replay runs unlocked, so a concurrent update may deliver the same state to this
        // listener twice.
        listener(state)
    }

    fun removeListener(listener: (State) -> Unit) {
        listeners.remove(listener)
    }

    internal fun publishLocal(who: Any, track: VideoTrack) = update(who) { it.copy(localTrack = track) }

    internal fun publishRemote(who: Any, track: VideoTrack) = update(who) { it.copy(remoteTrack = track) }

    internal fun setCameraOn(who: Any, on: Boolean) = update(who) { it.copy(cameraOn = on) }

    internal fun clear(who: Any) {
        synchronized(this) {
            // Identity comparison (`!==`), so only the exact owner object can clear the hub. A
            // stale clear notifies no one.
            if (owner !== who) return // a newer owner already took over — don't wipe its state
            owner = null
            state = State()
        }
        listeners.forEach { it(state) }
    }

    private fun update(who: Any, transform: (State) -> State) {
        synchronized(this) {
            // The state is reset before the transform runs, so a new owner's first publish never
            // carries the previous owner's tracks.
            if (owner !== who) {
                owner = who
                state = State() // new owner takes over the hub
            }
            state = transform(state)
        }
        // The volatile state is re-read after the lock is released, so a listener may get a newer
        // state than this update produced.
        listeners.forEach { it(state) }
    }
}
