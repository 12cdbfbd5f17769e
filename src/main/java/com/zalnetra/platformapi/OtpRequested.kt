/*
 * Result of an OTP request: the channel used and an optional devCode.
 */
package com.zalnetra.platformapi

public data class OtpRequested(val channel: String, val devCode: String?)
