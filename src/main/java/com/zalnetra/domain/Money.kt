package com.zalnetra.domain

/** A monetary amount in [currency], stored as integer cents. */
data class Money(val cents: Long, val currency: String)
