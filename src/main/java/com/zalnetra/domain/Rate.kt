package com.zalnetra.domain

/** Per-minute rate for a called-number prefix/destination. */
data class Rate(val destinationPrefix: String, val destinationName: String, val perMinute: Money)
