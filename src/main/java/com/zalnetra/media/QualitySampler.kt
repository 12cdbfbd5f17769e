package com.zalnetra.media

import com.zalnetra.callkernel.MediaQuality
import com.zalnetra.callkernel.QualityLevel
import org.webrtc.RTCStats
import org.webrtc.RTCStatsReport

/**
 * Turns successive libwebrtc [RTCStatsReport]s into the normalized [MediaQuality] the UI shows.
 * libwebrtc reports inbound/outbound `rtp` and `candidate-pair` stats, which are mapped here.
 *
 * Stateful: tracks last received/lost packet counts to derive a per-interval loss ratio. Call
 * [sample] once per stats-collection tick; it is not safe to call concurrently.
 */
class QualitySampler {
    private var prevPacketsReceived = 0L
    private var prevPacketsLost = 0L

    fun sample(report: RTCStatsReport, reconnecting: Boolean): MediaQuality {
        val stats = report.statsMap.values

        val inbound = stats.firstOrNull { it.type == "inbound-rtp" && it.isAudio() }
        val outbound = stats.firstOrNull { it.type == "outbound-rtp" && it.isAudio() }

        // If the inbound stat is missing, fall back to the previous count. The delta then comes
        // out zero instead of negative.
        val packetsReceived = inbound.longStat("packetsReceived") ?: prevPacketsReceived
        // Reported lost counts can be negative, so they are clamped to zero before any delta is
        // taken.
        val packetsLost = (inbound.longStat("packetsLost") ?: prevPacketsLost).coerceAtLeast(0)
        val packetsSent = outbound.longStat("packetsSent") ?: 0L

        // A counter that drops, such as after a stream reset, yields a zero delta. The lower count
        // then becomes the new baseline.
        val deltaRecv = (packetsReceived - prevPacketsReceived).coerceAtLeast(0)
        val deltaLost = (packetsLost - prevPacketsLost).coerceAtLeast(0)
        prevPacketsReceived = packetsReceived
        prevPacketsLost = packetsLost

        val deltaTotal = deltaRecv + deltaLost
        // Example: 95 received and 5 lost gives 5.0%. That is not above 5.0, so the level is GOOD.
        val lossPct = if (deltaTotal > 0) 100.0 * deltaLost / deltaTotal else 0.0
        // This is true only after some packets have arrived, so the first tick is never stalled. A
        // missing inbound stat also counts as no new packets.
        val audioStalled = deltaRecv == 0L && packetsReceived > 0

        // The jitter stat is in seconds and is converted to ms here.
        val jitterMs = (inbound.doubleStat("jitter") ?: 0.0).let { (it * 1000.0).toIntSafe() }
        val audioLevel = inbound.doubleStat("audioLevel")
        val rttMs = (selectedPairRtt(stats) * 1000.0).toIntSafe()

        // Branch order sets priority: reconnecting outranks a stall, and a stall outranks loss and
        // RTT.
        val level = when {
            reconnecting -> QualityLevel.RECONNECTING
            audioStalled -> QualityLevel.POOR
            lossPct > 5.0 || rttMs > 400 -> QualityLevel.POOR
            lossPct > 1.0 || rttMs > 200 -> QualityLevel.GOOD
            else -> QualityLevel.EXCELLENT
        }

        // When audio has stalled (received flatlined despite a nonzero historical count), force the
        // MOS floor so the UI reflects the collapse immediately.
        val mosX100 = if (audioStalled) MOS_FLOOR_X100 else (100 * estimateMos(lossPct, rttMs, jitterMs)).toIntSafe()

        return MediaQuality(
            level = level,
            mosX100 = mosX100,
            rttMs = rttMs,
            jitterMs = jitterMs,
            packetLossPctX100 = (lossPct * 100).toIntSafe(),
            inboundPackets = packetsReceived,
            outboundPackets = packetsSent,
            inboundAudioLevel = audioLevel,
            transportPath = transportPath(stats),
        )
    }

    /**
     * Label the *actual* ICE transport path from the selected candidate pair's local candidate:
     * `host`/`srflx`/`prflx` = direct, `relay` = TURN.
     */
    private fun transportPath(stats: Collection<RTCStats>): String? {
        val transport = stats.firstOrNull { it.type == "transport" }
        val selectedPairId = transport?.members?.get("selectedCandidatePairId") as? String
        val pairs = stats.filter { it.type == "candidate-pair" }
        val pair = pairs.firstOrNull { it.id == selectedPairId }
            ?: pairs.firstOrNull { it.members["nominated"] == true }
            ?: return null
        val localCandidateId = pair.members["localCandidateId"] as? String ?: return null
        val local = stats.firstOrNull { it.id == localCandidateId } ?: return null
        val candidateType = local.members["candidateType"] as? String ?: return null
        // Non-relay types such as host, srflx and prflx are returned verbatim.
        if (candidateType != "relay") return candidateType
        // A relay reached through a loopback URL is labelled "relay-wss"; otherwise the relay protocol is appended.
        val url = local.members["url"] as? String ?: ""
        if (url.contains("127.0.0.1") || url.contains("[::1]")) return "relay-wss"
        val relayProtocol = (local.members["relayProtocol"] as? String)?.lowercase()
        return if (!relayProtocol.isNullOrEmpty()) "relay-$relayProtocol" else "relay"
    }

    /** Linear MOS estimate (1.0–4.5) folding loss, RTT, and jitter. */
    private fun estimateMos(lossPct: Double, rttMs: Int, jitterMs: Int): Double {
        // Example: 2% loss, 200 ms RTT and 30 ms jitter give 4.4 − 0.4 − 0.1 − 0.1 = 3.8, which
        // becomes mosX100 380.
        return (4.4 - lossPct * 0.2 - rttMs / 100.0 * 0.05 - jitterMs / 30.0 * 0.1).coerceIn(1.0, 4.5)
    }

    private fun selectedPairRtt(stats: Collection<RTCStats>): Double {
        val pairs = stats.filter { it.type == "candidate-pair" }
        if (pairs.isEmpty()) return 0.0
        val transport = stats.firstOrNull { it.type == "transport" }
        val selectedPairId = transport?.members?.get("selectedCandidatePairId") as? String
        // Fallback order is the transport's selected pair, then a nominated pair with RTT, then
        // any pair with RTT.
        val selected = pairs.firstOrNull { it.id == selectedPairId }
            ?: pairs.firstOrNull { it.members["nominated"] == true && it.doubleStat("currentRoundTripTime") != null }
            ?: pairs.firstOrNull { it.doubleStat("currentRoundTripTime") != null }
        return selected.doubleStat("currentRoundTripTime") ?: 0.0
    }

    private fun RTCStats.isAudio(): Boolean {
        val kind = members["kind"] ?: members["mediaType"]
        // A stat with no kind or mediaType is treated as audio.
        return kind == null || kind == "audio"
    }

    private fun RTCStats?.doubleStat(key: String): Double? = (this?.members?.get(key) as? Number)?.toDouble()

    private fun RTCStats?.longStat(key: String): Long? = (this?.members?.get(key) as? Number)?.toLong()

    /**
     * NaN and negatives become 0, and +Infinity is clamped to Int.MAX_VALUE.
     */
    private fun Double.toIntSafe(): Int = if (isNaN()) 0 else coerceIn(0.0, Int.MAX_VALUE.toDouble()).toInt()

    private companion object {
        // MOS floor (x100) used when audio has stalled.
        const val MOS_FLOOR_X100 = 100
    }
}
