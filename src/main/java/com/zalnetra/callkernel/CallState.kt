package com.zalnetra.callkernel

sealed interface CallState {
    data object Idle : CallState
    data class Dialing(val call: CallInfo) : CallState
    data class Ringing(val call: CallInfo) : CallState
    data class Active(val call: CallInfo) : CallState

    /** The call is on hold; [call] keeps its [CallDirection]. */
    data class Held(val call: CallInfo) : CallState
    /**
     * Nullable, though the state machine always fills it from the call that ended.
     */
    data class Ended(val call: CallInfo?, val reason: EndReason) : CallState
}
