/*
 * Values CallStateMachine records in CallState.Ended whenever a transition ends a call.
 */
package com.zalnetra.callkernel

/** Why a call ended. */
enum class EndReason {
    LOCAL_HANGUP,
    REMOTE_HANGUP,
    REMOTE_REJECTED,
    LOCAL_REJECTED,
    ANSWER_TIMEOUT,
    SIGNALING_FAILURE,
    MEDIA_FAILURE,
    CANCELLED,
}
