package com.zalnetra.callkernel

/**
 * A point-in-time snapshot of a call's media quality.
 *
 * Percentages and scores are stored scaled ×100 so a snapshot is exact: [mosX100] 372 means a MOS of 3.72,
 * [packetLossPctX100] 250 means 2.50%.
 *
 * @property mosX100 estimated Mean Opinion Score scaled ×100; 0 = not measured.
 * @property rttMs round-trip time in ms; 0 = unknown.
 * @property jitterMs inbound jitter in ms; 0 = unknown.
 * @property packetLossPctX100 inbound packet-loss percentage ×100; 0 = none/unknown.
 * @property inboundPackets total inbound packets received.
 * @property outboundPackets total outbound packets sent.
 * @property inboundAudioLevel level of the other party's incoming audio; null when not measured.
 * @property transportPath name of the active transport path, if known.
 */
data class MediaQuality(
    val level: QualityLevel,
    val mosX100: Int,
    val rttMs: Int,
    val jitterMs: Int,
    val packetLossPctX100: Int,
    val inboundPackets: Long,
    val outboundPackets: Long,
    val inboundAudioLevel: Double?,
    val transportPath: String? = null,
)
