package com.zalnetra.callkernel

/** Coarse quality bucket the UI shows at a glance. */
enum class QualityLevel { EXCELLENT, GOOD, POOR, RECONNECTING }
