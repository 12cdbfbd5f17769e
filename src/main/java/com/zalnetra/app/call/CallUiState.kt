package com.zalnetra.app.call

import com.zalnetra.callkernel.MediaQuality
import com.zalnetra.callkernel.QualityBand

/**
 * UI-facing snapshot of the call state that the screens render.
 * The call timer derives from [answeredAtMs].
 */
data class CallUiState(
    val connection: String = "Disconnected",
    val sipUsername: String = "",
    /** Assigned phone number; null until assigned. */
    val phoneNumber: String? = null,
    val callState: String = "Idle",
    val inCall: Boolean = false,
    val incomingRinging: Boolean = false,
    val remoteParty: String? = null,
    val remoteName: String? = null,
    /** In-call per-minute rate label; null when not applicable. */
    val rateLine: String? = null,
    /** Per-minute rate in micro-units per minute. */
    val rateMicrosPerMin: Long? = null,
    val answeredAtMs: Long? = null,
    val mediaConnected: Boolean = false,
    val muted: Boolean = false,
    val onHold: Boolean = false,
    /** Current call shares video. */
    val videoCall: Boolean = false,
    /** True when we dialed out; false when the call is inbound. */
    val outgoing: Boolean = true,
    val cameraOn: Boolean = true,
    /** Display name of the party on hold; null when nobody is held. */
    val heldParty: String? = null,
    /** Display name of the party waiting to be answered; null when none. */
    val waitingParty: String? = null,
    /** Speakerphone currently routed. */
    val speakerOn: Boolean = false,
    /** Latest live media-quality sample; null when none is available. */
    val quality: com.zalnetra.callkernel.MediaQuality? = null,
    /** Reconnect banner is up. */
    val reconnecting: Boolean = false,
    /** True while the network is available; false while it is lost. */
    val networkAvailable: Boolean = true,
    val callsMayBeBlocked: Boolean = false,
    val balanceLine: String? = null,
    val summary: String? = null,
    val summaryParty: String? = null,
    val summaryQuality: QualityBand? = null,
    val error: String? = null
)
