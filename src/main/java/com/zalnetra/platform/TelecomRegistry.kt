package com.zalnetra.platform

import android.net.Uri
import android.telecom.ConnectionRequest
import android.telecom.TelecomManager
import com.zalnetra.callkernel.EndReason
import java.util.concurrent.ConcurrentHashMap

/**
 * Where the framework-created connections meet the calls they belong to, keyed by call id.
 *
 * Neither side is guaranteed to be first, so two races are handled:
 *
 *  - **The connection arrives after the desired state was set.** [setDesired] records the
 *    state; [put] applies it when the connection lands.
 *  - **A call ends before its connection exists.** [finish] records an early end, and [put]
 *    applies it instead of registering the connection.
 */
object TelecomRegistry {

    const val EXTRA_CALL_ID = "com.zalnetra.CALL_ID"
    const val EXTRA_CALLER_NAME = "com.zalnetra.CALLER_NAME"

    private val connections = ConcurrentHashMap<String, ZalnetraConnection>()

    private val desired = ConcurrentHashMap<String, DesiredState>()

    private val endedEarly = ConcurrentHashMap<String, EndReason>()

    @Volatile
    var actions: CallActions? = null

    /** Notified of audio state changes, if anyone is listening. */
    @Volatile
    var routeListener: ((CallAudioState) -> Unit)? = null

    /** Registers a connection and applies any early end or desired state recorded for it. */
    fun put(connection: ZalnetraConnection) {
        // Registered before the early-end check, so a finish racing with this put removes and ends
        // the connection instead of leaving a reason no later put would read.
        connections[connection.callId] = connection

        // The call ended while we were still waiting for its connection.
        val early = endedEarly.remove(connection.callId)
        if (early != null) {
            desired.remove(connection.callId)
            connection.finish(early)
            // Removed again so get never returns a connection that has already been ended.
            connections.remove(connection.callId)
            return
        }

        desired[connection.callId]?.let { applyState(connection, it) }
    }

    fun get(callId: String): ZalnetraConnection? = connections[callId]

    fun setDesired(callId: String, state: DesiredState) {
        desired[callId] = state
        // The state stays recorded after being applied, until finish removes it; with no
        // connection yet, put applies it on arrival.
        connections[callId]?.let { applyState(it, state) }
    }

    fun finish(callId: String, reason: EndReason) {
        desired.remove(callId)
        // Removing before ending means get returns null for this call from here on.
        val connection = connections.remove(callId)
        if (connection == null) {
            // No connection yet: remember the reason for when one arrives.
            endedEarly[callId] = reason
            // A put that registered in the meantime may have missed the reason; whichever side
            // takes the reason back ends the connection.
            val late = connections.remove(callId)
            if (late != null && endedEarly.remove(callId, reason)) late.finish(reason)
        } else {
            connection.finish(reason)
        }
    }

    /** Tear everything down. */
    fun finishAll(reason: EndReason) {
        desired.clear()
        endedEarly.clear()
        // Snapshot and clear first, so each connection is finished once and none is reachable
        // through get while they end.
        val existing = connections.values.toList()
        connections.clear()
        existing.forEach { it.finish(reason) }
    }

    private fun applyState(connection: ZalnetraConnection, state: DesiredState) = when (state) {
        DesiredState.DIALING -> connection.markDialing()
        DesiredState.RINGING -> connection.markRinging()
        DesiredState.ACTIVE -> connection.markActive()
        DesiredState.HELD -> connection.markHeld()
    }

    // The value is read from the request's extras first, then from the incoming-call extras
    // nested inside them.

    fun callIdOf(request: ConnectionRequest?): String? {
        // A null request or one without extras yields null rather than throwing.
        val extras = request?.extras ?: return null
        return extras.getString(EXTRA_CALL_ID)
            ?: extras.getBundle(TelecomManager.EXTRA_INCOMING_CALL_EXTRAS)?.getString(EXTRA_CALL_ID)
    }

    fun callerNameOf(request: ConnectionRequest?): String? {
        val extras = request?.extras ?: return null
        return extras.getString(EXTRA_CALLER_NAME)
            ?: extras.getBundle(TelecomManager.EXTRA_INCOMING_CALL_EXTRAS)
                ?.getString(EXTRA_CALLER_NAME)
    }

    /** The caller's number, as carried on the request. */
    fun addressOf(request: ConnectionRequest?): Uri? = request?.address
}
