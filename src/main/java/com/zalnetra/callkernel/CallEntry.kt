package com.zalnetra.callkernel

/**
 * Один активный звонок: его метаданные + текущее состояние FSM.
 *
 * @property callId берётся из [call].
 */
data class CallEntry(
    val call: CallInfo,
    val state: CallState,
) {
    /**
     * Read from call on each access, so it always matches call.callId.
     */
    val callId: String get() = call.callId
}
