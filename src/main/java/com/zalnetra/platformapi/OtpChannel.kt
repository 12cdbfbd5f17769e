/*
 * Channels through which an OTP can be requested: SMS or WhatsApp.
 */
package com.zalnetra.platformapi

public enum class OtpChannel { SMS, WHATSAPP }
