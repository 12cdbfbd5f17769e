@file:JvmName("QualityBandKt")

package com.zalnetra.callkernel

/**
 * Maps a MOS-×100 to a [QualityBand]: ≥ 4.00 good, ≥ 3.00 fair, else poor; a value ≤ 0 (no MOS) -> `null`.
 */
fun qualityBandOf(mosX100: Int): QualityBand? = when {
    // Checked first so 0 (no MOS) and negatives get no band rather than POOR.
    mosX100 <= 0 -> null
    mosX100 >= 400 -> QualityBand.GOOD
    mosX100 >= 300 -> QualityBand.FAIR
    else -> QualityBand.POOR
}
