/*
 * Builds connections when the OS asks the self-managed account for one. It reads the call id from
 * the request through TelecomRegistry and attaches the CallActions that register() stored there.
 * It then copies address and caller name, sets dialing or ringing to match the direction, and
 * stores the connection with TelecomRegistry.put. When the OS refuses to create a connection,
 * refuse() reports the call back through CallActions as not permitted.
 */
package com.zalnetra.platform

import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.ConnectionService
import android.telecom.DisconnectCause
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.util.Log

/**
 * The single connection service. Android instantiates this class, so it
 * cannot have constructor arguments. State is carried by
 * [TelecomRegistry] instead.
 */
class ZalnetraConnectionService : ConnectionService() {

    override fun onCreateOutgoingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest,
    ): Connection = create(request, outgoing = true)

    override fun onCreateIncomingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest,
    ): Connection = create(request, outgoing = false)

    override fun onCreateOutgoingConnectionFailed(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest,
    ) = refuse(request, "outgoing call not permitted")

    override fun onCreateIncomingConnectionFailed(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest,
    ) = refuse(request, "incoming call not permitted")

    /**
     * If the request yields no call id, or register() has not yet stored actions, the OS gets a
     * failed connection with an ERROR cause and nothing is stored.
     */
    private fun create(request: ConnectionRequest, outgoing: Boolean): Connection {
        val callId = TelecomRegistry.callIdOf(request)
        val actions = TelecomRegistry.actions

        if (callId == null || actions == null) {
            // We were asked to build a connection we have no call for.
            Log.w(TAG, "connection request with no call to attach to (id=$callId)")
            return Connection.createFailedConnection(
                DisconnectCause(DisconnectCause.ERROR),
            )
        }

        val connection = ZalnetraConnection(callId, incoming = !outgoing, actions)
        // Address and caller name are set only when the registry can extract them from the
        // request; otherwise the connection has none.
        TelecomRegistry.addressOf(request)?.let {
            connection.setAddress(it, TelecomManager.PRESENTATION_ALLOWED)
        }
        TelecomRegistry.callerNameOf(request)?.let {
            connection.setCallerDisplayName(it, TelecomManager.PRESENTATION_ALLOWED)
        }

        // The initial state follows the direction: outgoing requests start dialing and incoming
        // ones start ringing, with any failure only logged.
        if (outgoing) connection.markDialing() else connection.markRinging()

        // Stored only after its state is set, so lookups by call id never see a connection that
        // has not yet been marked.
        TelecomRegistry.put(connection)
        Log.i(TAG, "telecom connection created: $callId (incoming=${!outgoing})")

        return connection
    }

    private fun refuse(request: ConnectionRequest, detail: String) {
        // Refusals with no recoverable call id are dropped, and nothing is reported while actions
        // is still null.
        val callId = TelecomRegistry.callIdOf(request) ?: return
        Log.w(TAG, "telecom refused $callId: $detail")
        TelecomRegistry.actions?.onCallNotPermitted(callId, detail)
    }

    private companion object {
        const val TAG = "ZalnetraTelecom"
    }
}
