package com.zalnetra.callkernel

/** Outcome of a state transition attempt. */
public sealed interface Transition {
    /**
     * [event] moved the call from [from] to [to].
     */
    public data class Accepted(val from: CallState, val event: CallEvent, val to: CallState) : Transition
    /**
     * [event] was refused while in [state].
     */
    public data class Rejected(val state: CallState, val event: CallEvent) : Transition
}
