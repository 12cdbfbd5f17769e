/*
 * Converts server signaling messages into call-kernel events, returning null for anything the
 * kernel should not see. fromServer dispatches on the message case and passes ended calls to
 * fromCallEnded. fromCallEnded holds the only mapping from end reasons, so both entry points share
 * it.
 */
package com.zalnetra.signaling

import com.zalnetra.callkernel.CallDirection
import com.zalnetra.callkernel.CallEvent
import com.zalnetra.callkernel.CallInfo
import com.zalnetra.proto.signaling.v1.CallEnded
import com.zalnetra.proto.signaling.v1.EndReason
import com.zalnetra.proto.signaling.v1.ServerMessage

/**
 * Адаптер: события сигнального канала → декларативные [CallEvent] ядра.
 *
 * [CallEnded] маппится отдельно ([fromCallEnded]).
 */
object KernelEvents {
    /**
     * Only ringing, answered, incoming-call and ended cases produce an event. Every other case,
     * such as proceeding, early media or chat, yields null. An incoming call becomes a CallInfo
     * built from its callId and the caller's e164, marked INCOMING.
     */
    fun fromServer(msg: ServerMessage): CallEvent? {
        if (msg.msgCase == ServerMessage.MsgCase.CALL_RINGING) {
            return CallEvent.RemoteRinging
        }
        if (msg.msgCase == ServerMessage.MsgCase.CALL_ANSWERED) {
            return CallEvent.RemoteAnswered
        }
        if (msg.msgCase == ServerMessage.MsgCase.INCOMING_CALL) {
            return CallEvent.IncomingCall(
                CallInfo(msg.incomingCall.callId, msg.incomingCall.caller.e164, CallDirection.INCOMING)
            )
        }
        return if (msg.msgCase == ServerMessage.MsgCase.CALL_ENDED) {
            fromCallEnded(msg.callEnded)
        } else {
            null
        }
    }

    /**
     * Every EndReason is listed with no else branch, so a new reason must be given a branch here.
     */
    fun fromCallEnded(ended: CallEnded): CallEvent? {
        return when (ended.reason) {
            EndReason.REMOTE_HANGUP,
            EndReason.BALANCE_EXHAUSTED -> CallEvent.RemoteHangup
            EndReason.REMOTE_REJECTED -> CallEvent.RemoteRejected
            EndReason.ANSWER_TIMEOUT -> CallEvent.AnswerTimeout
            EndReason.NETWORK_FAILURE,
            EndReason.MEDIA_FAILURE -> CallEvent.MediaFailed(ended.reason.name.lowercase() + ": " + ended.detail)
            EndReason.SIGNALING_FAILURE -> CallEvent.SignalingFailed(ended.detail)
            // Звонок так и не начался — для ядра это провал установления.
            EndReason.NOT_REACHABLE,
            EndReason.FORBIDDEN -> CallEvent.SignalingFailed(ended.reason.name)
            // Локальные и неизвестные причины ядру не передаются.
            EndReason.LOCAL_HANGUP,
            EndReason.CANCELLED,
            EndReason.END_REASON_UNSPECIFIED,
            EndReason.UNRECOGNIZED -> null
        }
    }
}
