package com.zalnetra.platform

/**
 * The call's current route plus the routes that are available.
 */
data class CallAudioState(
    val route: CallAudioRoute,
    val available: List<CallAudioRoute>,
)
