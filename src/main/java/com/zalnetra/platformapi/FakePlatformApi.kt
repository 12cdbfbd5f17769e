package com.zalnetra.platformapi

/**
 * In-memory [PlatformApi] for tests (and any host that wants a no-network
 * stand-in).
 *
 * [code] is the fixed OTP it "sends"; anything else fails with BAD_CODE.
 * [failNext] makes the next call throw a specific [PlatformApiException].
 * [reprovisionCalls] counts how often [reprovision] was invoked.
 */
class FakePlatformApi(private val code: String = "1234") : PlatformApi {
    var failNext: PlatformApiException? = null
    var reprovisionCalls: Int = 0
        private set

    /**
     * What the next [PlatformApi.reprovision] call should return. Defaults
     * to [ReprovisionResult.NotModified].
     */
    var nextReprovision: ReprovisionResult = ReprovisionResult.NotModified

    override fun requestOtp(phoneE164: String, channel: OtpChannel): OtpRequested {
        // Cleared before throwing, so exactly one call fails and the next one succeeds.
        failNext?.let { failNext = null; throw it }
        // Every channel other than WHATSAPP is reported as "tilil".
        return OtpRequested(channel = if (channel == OtpChannel.WHATSAPP) "whatsapp" else "tilil", devCode = code)
    }

    override fun provisionWithOtp(phoneE164: String, otpCode: String): ProvisionedAccount {
        failNext?.let { failNext = null; throw it }
        if (otpCode != code) {
            throw PlatformApiException(PlatformApiException.Kind.BAD_CODE, "Invalid username or password")
        }
        // The username carries the phone's last four characters, e.g. +254712345678 gives
        // fake5678.
        return ProvisionedAccount(
            sipUsername = "fake${phoneE164.takeLast(4)}",
            sipPassword = "fake-password",
            installId = "FAKEINSTALL",
            webToken = "fake-token",
            reprovisionIntervalSeconds = 86_400,
        )
    }

    override fun reprovision(
        sipUsername: String,
        sipPassword: String,
        ifModifiedSince: String?,
    ): ReprovisionResult {
        // Counted before the failure check, so a call that throws still shows up in
        // reprovisionCalls.
        reprovisionCalls += 1
        failNext?.let { failNext = null; throw it }
        return nextReprovision
    }
}
