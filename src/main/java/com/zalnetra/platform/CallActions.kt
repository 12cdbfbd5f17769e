package com.zalnetra.platform

/** Actions taken on a call, identified by its call id. */
interface CallActions {
    /**
     * Every action carries the call id, so one implementation can serve several calls.
     */
    fun onAnswer(callId: String)
    fun onReject(callId: String)
    fun onDisconnect(callId: String)
    fun onHold(callId: String)
    fun onUnhold(callId: String)
    fun onDtmf(callId: String, digit: Char)
    fun onShowIncomingCallUi(callId: String)
    /** User silenced this call's ring. */
    fun onSilenceRinger(callId: String)
    fun onCallNotPermitted(callId: String, detail: String)
}
