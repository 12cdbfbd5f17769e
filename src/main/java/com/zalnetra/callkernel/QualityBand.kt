package com.zalnetra.callkernel

/** Coarse quality band for UI display, from a MOS. */
enum class QualityBand { GOOD, FAIR, POOR }
