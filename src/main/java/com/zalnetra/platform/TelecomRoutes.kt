package com.zalnetra.platform

import android.telecom.CallAudioState
import android.telecom.DisconnectCause
import com.zalnetra.callkernel.EndReason

/**
 * The routes this device will take, and the cause it reports when a call ends.
 */
object TelecomRoutes {

    /** Every route present in the mask, as the domain names them, in declaration order. */
    fun availableFrom(mask: Int): List<CallAudioRoute> = buildList {
        if (mask and CallAudioState.ROUTE_EARPIECE != 0) add(CallAudioRoute.EARPIECE)
        if (mask and CallAudioState.ROUTE_SPEAKER != 0) add(CallAudioRoute.SPEAKER)
        if (mask and CallAudioState.ROUTE_WIRED_HEADSET != 0) add(CallAudioRoute.WIRED_HEADSET)
        if (mask and CallAudioState.ROUTE_BLUETOOTH != 0) add(CallAudioRoute.BLUETOOTH)
    }.sortedBy { it.ordinal }

    /**
     * When several bits are set the first match wins: Bluetooth, then wired headset, then speaker.
     * A route with none of these, including 0, maps to the earpiece.
     */
    fun currentFrom(route: Int): CallAudioRoute = when {
        route and CallAudioState.ROUTE_BLUETOOTH != 0 -> CallAudioRoute.BLUETOOTH
        route and CallAudioState.ROUTE_WIRED_HEADSET != 0 -> CallAudioRoute.WIRED_HEADSET
        route and CallAudioState.ROUTE_SPEAKER != 0 -> CallAudioRoute.SPEAKER
        else -> CallAudioRoute.EARPIECE
    }

    fun toTelecom(route: CallAudioRoute): Int = when (route) {
        CallAudioRoute.EARPIECE -> CallAudioState.ROUTE_EARPIECE
        CallAudioRoute.SPEAKER -> CallAudioState.ROUTE_SPEAKER
        CallAudioRoute.WIRED_HEADSET -> CallAudioState.ROUTE_WIRED_HEADSET
        CallAudioRoute.BLUETOOTH -> CallAudioState.ROUTE_BLUETOOTH
    }

    /**
     * The route a private call wants: the first of Bluetooth, wired headset and earpiece
     * that is available, or the earpiece if none is.
     */
    fun privateRoute(available: List<CallAudioRoute>): CallAudioRoute =
        PRIVATE_PREFERENCE.firstOrNull { it in available } ?: CallAudioRoute.EARPIECE

    private val PRIVATE_PREFERENCE = listOf(
        CallAudioRoute.BLUETOOTH,
        CallAudioRoute.WIRED_HEADSET,
        CallAudioRoute.EARPIECE,
    )

    /**
     * The cause reported to the system when a call ends.
     *
     * A call this side declined is reported as `REJECTED`, never as busy. An answer timeout
     * is `MISSED` for an incoming call and `LOCAL` otherwise.
     */
    fun disconnectCause(reason: EndReason, incoming: Boolean): Int = when (reason) {
        EndReason.LOCAL_HANGUP -> DisconnectCause.LOCAL
        // A remote rejection is reported as REMOTE, the same as a remote hangup.
        EndReason.REMOTE_HANGUP, EndReason.REMOTE_REJECTED -> DisconnectCause.REMOTE
        EndReason.LOCAL_REJECTED -> DisconnectCause.REJECTED
        EndReason.CANCELLED -> DisconnectCause.CANCELED
        EndReason.ANSWER_TIMEOUT -> if (incoming) DisconnectCause.MISSED else DisconnectCause.LOCAL
        EndReason.SIGNALING_FAILURE, EndReason.MEDIA_FAILURE -> DisconnectCause.ERROR
    }
}
