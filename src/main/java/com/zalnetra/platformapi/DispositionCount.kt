package com.zalnetra.platformapi

/** How many calls ended with a given disposition. */
data class DispositionCount(val disposition: String, val count: Int)
