package com.zalnetra.callkernel

/**
 * Synchronous call state machine: the same state and event always produce the same next state.
 * Accepted transitions are logged and passed to the registered listeners.
 */
class CallStateMachine(private val logger: CallKernelLogger = CallKernelLogger {}) {

    // Starts at Idle and changes only through an accepted event in onEvent.
    var state: CallState = CallState.Idle
        private set

    // Called in registration order, and only for accepted transitions.
    private val listeners = mutableListOf<(Transition.Accepted) -> Unit>()

    fun addListener(listener: (Transition.Accepted) -> Unit) {
        listeners.add(listener)
    }

    // A rejected event leaves state unchanged and notifies no listener, so callers must check the
    // returned Transition.
    fun onEvent(event: CallEvent): Transition {
        val next = nextState(state, event)
        return if (next == null) {
            logger.log("REJECTED $event in ${state.name()}")
            Transition.Rejected(state, event)
        } else {
            // Built before the assignment below, so the transition holds the old state as its
            // source.
            val accepted = Transition.Accepted(state, event, next)
            logger.log("${state.name()} --$event--> ${next.name()}")
            // Assigned before listeners run, so a listener that reads state already sees the new
            // state.
            state = next
            listeners.forEach { it(accepted) }
            accepted
        }
    }

    /** Returns the next state, or null if [event] is illegal in [state]. */
    private fun nextState(state: CallState, event: CallEvent): CallState? = when (state) {
        is CallState.Idle -> when (event) {
            is CallEvent.PlaceCall -> CallState.Dialing(event.call)
            is CallEvent.IncomingCall -> CallState.Ringing(event.call)
            else -> null
        }

        is CallState.Dialing -> when (event) {
            is CallEvent.RemoteRinging -> CallState.Ringing(state.call)
            is CallEvent.RemoteAnswered -> CallState.Active(state.call)
            is CallEvent.LocalHangup -> CallState.Ended(state.call, EndReason.CANCELLED)
            is CallEvent.RemoteRejected -> CallState.Ended(state.call, EndReason.REMOTE_REJECTED)
            is CallEvent.AnswerTimeout -> CallState.Ended(state.call, EndReason.ANSWER_TIMEOUT)
            is CallEvent.SignalingFailed -> CallState.Ended(state.call, EndReason.SIGNALING_FAILURE)
            is CallEvent.MediaFailed -> CallState.Ended(state.call, EndReason.MEDIA_FAILURE)
            else -> null
        }

        is CallState.Ringing -> when (event) {
            // RemoteAnswered only counts if this is our outgoing call; LocalAnswered only if it
            // is an incoming call. Otherwise null → Rejected.
            is CallEvent.RemoteAnswered ->
                if (state.call.direction == CallDirection.OUTGOING) CallState.Active(state.call) else null
            is CallEvent.LocalAnswered ->
                if (state.call.direction == CallDirection.INCOMING) CallState.Active(state.call) else null
            is CallEvent.LocalHangup -> CallState.Ended(
                state.call,
                // Declining an INCOMING ring is a rejection, distinct from hanging up your own
                // unanswered outgoing call.
                if (state.call.direction == CallDirection.INCOMING) EndReason.LOCAL_REJECTED else EndReason.CANCELLED,
            )
            is CallEvent.RemoteHangup -> CallState.Ended(state.call, EndReason.REMOTE_HANGUP)
            is CallEvent.RemoteRejected ->
                if (state.call.direction == CallDirection.OUTGOING) {
                    // Only our own outgoing call can be rejected by the far end. An incoming ring
                    // is declined with LocalHangup instead.
                    CallState.Ended(state.call, EndReason.REMOTE_REJECTED)
                } else {
                    // A remote rejection of an incoming ring is illegal and becomes Rejected.
                    null
                }
            is CallEvent.AnswerTimeout -> CallState.Ended(state.call, EndReason.ANSWER_TIMEOUT)
            is CallEvent.SignalingFailed -> CallState.Ended(state.call, EndReason.SIGNALING_FAILURE)
            is CallEvent.MediaFailed -> CallState.Ended(state.call, EndReason.MEDIA_FAILURE)
            else -> null
        }

        is CallState.Active -> when (event) {
            is CallEvent.LocalHold -> CallState.Held(state.call)
            is CallEvent.LocalHangup -> CallState.Ended(state.call, EndReason.LOCAL_HANGUP)
            is CallEvent.RemoteHangup -> CallState.Ended(state.call, EndReason.REMOTE_HANGUP)
            is CallEvent.SignalingFailed -> CallState.Ended(state.call, EndReason.SIGNALING_FAILURE)
            is CallEvent.MediaFailed -> CallState.Ended(state.call, EndReason.MEDIA_FAILURE)
            else -> null
        }

        is CallState.Held -> when (event) {
            is CallEvent.LocalResume -> CallState.Active(state.call)
            is CallEvent.LocalHangup -> CallState.Ended(state.call, EndReason.LOCAL_HANGUP)
            is CallEvent.RemoteHangup -> CallState.Ended(state.call, EndReason.REMOTE_HANGUP)
            is CallEvent.SignalingFailed -> CallState.Ended(state.call, EndReason.SIGNALING_FAILURE)
            is CallEvent.MediaFailed -> CallState.Ended(state.call, EndReason.MEDIA_FAILURE)
            else -> null
        }

        // Terminal: only an explicit Reset (back to Idle) accepts further events; everything
        // else is illegal and returns null → Rejected.
        is CallState.Ended -> when (event) {
            is CallEvent.Reset -> CallState.Idle
            else -> null
        }
    }

    // simpleName is null for anonymous or local classes, so toString is used as a fallback.
    private fun CallState.name(): String = this::class.simpleName ?: toString()
}
