package com.zalnetra.domain

/** Resolves the per-minute rate for a dialed number. */
interface RatesRepository {
    /** The rate for [phoneNumber], or null when no rate matches. */
    suspend fun rateFor(phoneNumber: String): Rate?
}
