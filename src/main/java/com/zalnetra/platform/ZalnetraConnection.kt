/*
 * Stands for one self-managed call in the OS telecom stack. The platform's on* callbacks forward
 * to CallActions together with the call id. The app drives the call's state through the mark*
 * methods and finish(). Audio states from the platform are mapped to the app's CallAudioState,
 * stored in audio and pushed to TelecomRegistry.routeListener. route() updates the stored route at
 * once and asks the platform to switch. finish() tears the call down at most once.
 */
package com.zalnetra.platform

import android.telecom.Connection
import android.telecom.DisconnectCause
import android.util.Log
import com.zalnetra.callkernel.EndReason

/**
 * One call as the OS sees it.
 *
 * State changes flow *inward* by calls on this object (`markActive()` …),
 * and user intent flows *outward* through [CallActions].
 */
class ZalnetraConnection(
    val callId: String,
    private val incoming: Boolean,
    private val actions: CallActions,
) : Connection() {

    /**
     * Null until the first onCallAudioStateChanged. route() can only change the route of a state
     * that already exists.
     */
    @Volatile
    var audio: CallAudioState? = null
        private set

    /**
     * Guards finish() so disconnect and destroy run once per connection.
     */
    @Volatile
    private var finished = false

    /**
     * Marks the call as self-managed with hold and mute support, and uses the VoIP audio mode.
     */
    init {
        setConnectionProperties(PROPERTY_SELF_MANAGED)
        setConnectionCapabilities(
            CAPABILITY_HOLD or CAPABILITY_SUPPORT_HOLD or CAPABILITY_MUTE,
        )
        audioModeIsVoip = true
    }

    /* -------------------------------------------------------------- */
    /* User intent (outward)                                           */
    /* -------------------------------------------------------------- */

    override fun onAnswer() {
        Log.i(TAG, "telecom answer $callId")
        actions.onAnswer(callId)
    }

    /**
     * The video state is ignored, so every answer goes through the audio path above.
     */
    override fun onAnswer(videoState: Int) = onAnswer()

    override fun onReject() {
        Log.i(TAG, "telecom reject $callId")
        actions.onReject(callId)
    }

    override fun onDisconnect() {
        Log.i(TAG, "telecom disconnect $callId")
        actions.onDisconnect(callId)
    }

    override fun onAbort() {
        // Treated as a disconnect.
        Log.i(TAG, "telecom abort $callId")
        actions.onDisconnect(callId)
    }

    override fun onHold() {
        Log.i(TAG, "telecom hold $callId")
        actions.onHold(callId)
    }

    override fun onUnhold() {
        Log.i(TAG, "telecom unhold $callId")
        actions.onUnhold(callId)
    }

    override fun onPlayDtmfTone(c: Char) = actions.onDtmf(callId, c)

    override fun onShowIncomingCallUi() = actions.onShowIncomingCallUi(callId)

    override fun onSilence() = actions.onSilenceRinger(callId)

    /* -------------------------------------------------------------- */
    /* Audio                                                           */
    /* -------------------------------------------------------------- */

    override fun onCallAudioStateChanged(state: android.telecom.CallAudioState?) {
        // A null state is dropped and the last stored audio stays in place.
        state ?: return
        val mapped = CallAudioState(
            route = TelecomRoutes.currentFrom(state.route),
            available = TelecomRoutes.availableFrom(state.supportedRouteMask),
        )
        audio = mapped
        TelecomRegistry.routeListener?.invoke(mapped)
    }

    /** Request a route through the platform; a refusal is only logged. */
    fun route(to: CallAudioRoute) {
        // The stored route changes before the platform confirms, so audioState() reports the
        // requested route at once with the old available list. The next onCallAudioStateChanged
        // overwrites it.
        audio?.let { audio = CallAudioState(to, it.available) }
        try {
            @Suppress("DEPRECATION")
            setAudioRoute(TelecomRoutes.toTelecom(to))
        } catch (t: Throwable) {
            Log.w(TAG, "route $to refused for $callId", t)
        }
    }

    /* -------------------------------------------------------------- */
    /* Desired state → reality                                         */
    /* -------------------------------------------------------------- */

    fun markDialing() = runCatching { setDialing() }
        .onFailure { Log.w(TAG, "setDialing failed for $callId", it) }

    /**
     * Each mark* wraps its setter in runCatching, so a failure is only logged and returned as a
     * failed Result, never thrown to the caller.
     */
    fun markRinging() = runCatching { setRinging() }
        .onFailure { Log.w(TAG, "setRinging failed for $callId", it) }

    fun markActive() = runCatching { setActive() }
        .onFailure { Log.w(TAG, "setActive failed for $callId", it) }

    fun markHeld() = runCatching { setOnHold() }
        .onFailure { Log.w(TAG, "setOnHold failed for $callId", it) }

    fun finish(reason: EndReason) {
        // The check and the set happen under one lock, so of two concurrent calls only the first
        // tears down; later calls return at once.
        synchronized(this) {
            if (finished) return
            finished = true
        }
        try {
            // The cause comes from TelecomRoutes and depends on both the reason and the direction.
            // If teardown throws, finished stays true, so it is never retried.
            setDisconnected(DisconnectCause(TelecomRoutes.disconnectCause(reason, incoming)))
            destroy()
        } catch (t: Throwable) {
            Log.w(TAG, "teardown failed for $callId", t)
        }
    }

    private companion object {
        const val TAG = "ZalnetraTelecom"
    }
}
