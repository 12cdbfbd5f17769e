package com.zalnetra.platformapi

import java.io.IOException

/**
 * Platform contract for OTP → SIP credentials → re-provision.
 */
public interface PlatformApi {

    /**
     * Request an OTP via SMS or WhatsApp.
     */
    public fun requestOtp(phoneE164: String, channel: OtpChannel = OtpChannel.SMS): OtpRequested

    /**
     * Verify the OTP and return the provisioned SIP account.
     */
    public fun provisionWithOtp(phoneE164: String, otpCode: String): ProvisionedAccount

    /**
     * Re-provision with stored SIP credentials, passing [ifModifiedSince]
     * when given.
     */
    @Throws(PlatformApiException::class, IOException::class)
    public fun reprovision(
        sipUsername: String,
        sipPassword: String,
        ifModifiedSince: String? = null,
    ): ReprovisionResult
}
