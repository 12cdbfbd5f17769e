package com.zalnetra.platform

/**
 * Owns the audio-mode lifecycle for a call and which receiver plays it.
 */
interface CallAudioController {
    /** Switches the platform to the in-call audio mode. */
    fun acquire()

    /** Restores the pre-call audio mode. */
    fun release()

    /** Current route + the routes that are available. */
    fun audioState(): CallAudioState

    /** Forces the call onto [route]. */
    fun setRoute(route: CallAudioRoute)

    /**
     * Turns the speaker on or off as a flag, where [setRoute] takes any [CallAudioRoute].
     */
    fun setSpeakerphone(on: Boolean)

    /** Observes route changes. */
    fun setRouteListener(listener: ((CallAudioState) -> Unit)?)
}
