/*
 * Pairs an hour value with a count for that hour.
 */
package com.zalnetra.platformapi

public data class PeakHour(val hour: Int, val count: Int)
