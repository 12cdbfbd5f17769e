/*
 * Requests a one-time code from the platform API for a phone number over a chosen channel.
 */
package com.zalnetra.app.ui.onboarding

import com.zalnetra.platformapi.OtpChannel
import com.zalnetra.platformapi.OtpRequested
import com.zalnetra.platformapi.PlatformApi

/**
 * Trims the number so stray leading or trailing spaces never reach the API.
 */
private suspend fun requestOtpResult(
    api: PlatformApi,
    phone: String,
    channel: OtpChannel,
): OtpRequested = api.requestOtp(phone.trim(), channel)
