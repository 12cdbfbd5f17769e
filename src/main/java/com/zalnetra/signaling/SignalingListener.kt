/*
 * Defines the callbacks the signaling layer delivers to its consumer, with an empty default body
 * on every method so an implementer overrides only what it needs. Session lifecycle arrives
 * through onReady, onDisconnected with a retry flag, and onSessionLost. Each remaining method
 * receives one raw protobuf server message type, from calls and ICE to balance, keys and chat.
 */
package com.zalnetra.signaling

import com.zalnetra.proto.signaling.v1.BalanceUpdate
import com.zalnetra.proto.signaling.v1.CallAnswered
import com.zalnetra.proto.signaling.v1.CallEarlyMedia
import com.zalnetra.proto.signaling.v1.CallEnded
import com.zalnetra.proto.signaling.v1.CallProceeding
import com.zalnetra.proto.signaling.v1.CallRinging
import com.zalnetra.proto.signaling.v1.ChatDeliver
import com.zalnetra.proto.signaling.v1.ChatRead
import com.zalnetra.proto.signaling.v1.ChatReceipt
import com.zalnetra.proto.signaling.v1.HelloAck
import com.zalnetra.proto.signaling.v1.IceCandidate
import com.zalnetra.proto.signaling.v1.IceRestartAnswer
import com.zalnetra.proto.signaling.v1.IceServers
import com.zalnetra.proto.signaling.v1.IncomingCall
import com.zalnetra.proto.signaling.v1.KeyStatus
import com.zalnetra.proto.signaling.v1.PrekeyBundle
import com.zalnetra.proto.signaling.v1.ServerError

/**
 * Колбэки сигнального канала. Методы без реализации
 * игнорируют получение.
 */
interface SignalingListener {
    /** Сессия готова к работе: после HelloAck. */
    fun onReady(ack: HelloAck) {
    }

    /** Сессия окончательно потеряна. */
    fun onSessionLost(reason: String) {
    }

    /**
     * Соединение оборвалось. [willRetry] = true значит, что последует
     * переподключение.
     */
    fun onDisconnected(willRetry: Boolean) {
    }

    /**
     * Receives the raw proto. KernelEvents.fromServer maps the same message to
     * CallEvent.IncomingCall for the kernel.
     */
    fun onIncomingCall(msg: IncomingCall) {
    }

    fun onCallAnswered(msg: CallAnswered) {
    }

    /**
     * The reason inside CallEnded decides the kernel outcome via KernelEvents.fromCallEnded. Local
     * and unknown reasons map to null there.
     */
    fun onCallEnded(msg: CallEnded) {
    }

    fun onCallRinging(msg: CallRinging) {
    }

    /**
     * Proceeding, like early media, has no kernel event in KernelEvents.fromServer and reaches
     * code only through this callback.
     */
    fun onCallProceeding(msg: CallProceeding) {
    }

    fun onCallEarlyMedia(msg: CallEarlyMedia) {
    }

    fun onIceServers(msg: IceServers) {
    }

    fun onBalanceUpdate(msg: BalanceUpdate) {
    }

    fun onServerError(msg: ServerError) {
    }

    fun onKeyStatus(msg: KeyStatus) {
    }

    fun onPrekeyBundle(msg: PrekeyBundle) {
    }

    fun onIceRestartAnswer(msg: IceRestartAnswer) {
    }

    fun onChatDeliver(msg: ChatDeliver) {
    }

    fun onChatReceipt(msg: ChatReceipt) {
    }

    fun onChatRead(msg: ChatRead) {
    }

    /**
     * Candidates arrive one message at a time, separately from onIceRestartAnswer and
     * onIceServers.
     */
    fun onIceCandidate(msg: IceCandidate) {
    }
}
