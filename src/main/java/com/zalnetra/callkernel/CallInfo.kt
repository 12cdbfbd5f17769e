package com.zalnetra.callkernel

/**
 * Идентифицирует конкретный вызов в рамках Call Kernel.
 */
data class CallInfo(
    val callId: String,
    val remoteParty: String,
    val direction: CallDirection,
    val video: Boolean = false,
)
