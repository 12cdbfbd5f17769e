package com.zalnetra.callkernel

/**
 * Mean MOS (×100) across the measured samples of one call. Samples ≤ 0 are ignored.
 */
class QualitySummary {
    private var samples = 0
    /**
     * Long so the running sum of many samples cannot overflow.
     */
    private var totalMosX100 = 0L

    fun add(mosX100: Int) {
        // Unmeasured samples are skipped so they do not drag the mean down; the mean truncates, so
        // 372 and 375 give 373.
        if (mosX100 <= 0) return
        samples++
        totalMosX100 += mosX100
    }

    /** Whole-call mean MOS × 100, or `null` when no sample was measured. */
    fun meanMosX100(): Int? = if (samples == 0) null else (totalMosX100 / samples).toInt()

    /** The band of the whole-call mean MOS, or `null` when unmeasured. */
    fun band(): QualityBand? = meanMosX100()?.let(::qualityBandOf)

    fun reset() {
        samples = 0
        totalMosX100 = 0
    }
}
