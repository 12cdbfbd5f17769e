package com.zalnetra.platformapi

/** Aggregate call statistics over a window of days. */
data class PortalCallSummary(
    val windowDays: Int = 0,
    val totalCalls: Int = 0,
    val answered: Int = 0,
    val totalMinutes: Int = 0,
    val totalSpendUsd: Double = 0.0,
    val avgDurationSec: Int = 0,
    val activeDays: Int = 0,
    val byDisposition: List<DispositionCount> = emptyList(),
    val peakHours: List<PeakHour> = emptyList(),
)
