package com.zalnetra.domain

/** The user's available (spendable) balance. */
data class Balance(val available: Money)
