package com.zalnetra.app.push

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.call.CallGraph
import com.zalnetra.proto.signaling.v1.PushPayload
import java.util.Base64

/**
 * FCM receiver. The "tk" entry of the FCM data message carries a
 * base64url-encoded [PushPayload]; a message without it, or one that
 * doesn't decode as a `PushPayload`, is dropped (see [decode]).
 *
 * A decoded payload is forwarded into the process-local [CallGraph]:
 *   - INCOMING_CALL → [CallGraph.onIncomingCallPush], unless it is older
 *     than MAX_RING_AGE_MS, in which case it is dropped as stale.
 *   - CALL_CANCELLED → [CallGraph.onCallCancelledPush]; never age-gated.
 *
 * Any other push type is logged and dropped.
 */
class ZalnetraMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        graph().onPushTokenChanged(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val payload = decode(message.data) ?: return
        when (payload.type) {
            PushPayload.Type.INCOMING_CALL -> {
                // Age compares this device's clock with the sender's timestamp, so clock skew
                // shifts it and a negative age always passes. A payload sent 45,000 ms ago is
                // dropped, while one exactly 40,000 ms old still rings because the check is
                // strict.
                val ageMs = System.currentTimeMillis() - payload.sentAtUnixMs
                if (ageMs > MAX_RING_AGE_MS) {
                    Log.i(
                        TAG,
                        "stale INCOMING_CALL ${payload.callId} (${ageMs}ms old) — dropped",
                    )
                    return
                }
                graph().onIncomingCallPush(payload.callId, payload.caller.e164, payload.gatewayUrl)
            }
            PushPayload.Type.CALL_CANCELLED ->
                graph().onCallCancelledPush(payload.callId)
            else ->
                Log.w(TAG, "push type ${payload.typeValue} unknown to this build — dropped")
        }
    }

    /**
     * This throws ClassCastException unless the manifest's application class is
     * ZalnetraApplication.
     */
    private fun graph(): CallGraph = (applicationContext as ZalnetraApplication).callGraph

    private companion object {
        const val TAG = "ZalnetraPush"

        // INCOMING_CALL pushes older than this are dropped as stale.
        const val MAX_RING_AGE_MS = 40_000L

        fun decode(data: Map<String, String>): PushPayload? {
            val encoded = data["tk"] ?: return null
            // Both malformed base64 (the URL decoder rejects '+' and '/') and a failed protobuf
            // parse land here. A missing "tk" returns null above without logging.
            return runCatching {
                PushPayload.parseFrom(Base64.getUrlDecoder().decode(encoded))
            }.onFailure { Log.w(TAG, "undecodable push payload — dropped", it) }.getOrNull()
        }
    }
}
