package com.zalnetra.domain

/**
 * Phone-number + SMS OTP sign-in.
 */
interface AuthRepository {
    /** Sends an OTP to [phoneNumber]. */
    suspend fun requestOtp(phoneNumber: String): String

    /** Verifies [code] for [phoneNumber]. Returns true on success. */
    suspend fun loginWithOtp(phoneNumber: String, code: String): Boolean

    /** True if a usable session exists. */
    suspend fun hasActiveSession(): Boolean
}
