package com.zalnetra.app.contacts

import com.zalnetra.callkernel.PhoneNumberFormatter
import java.security.MessageDigest

/**
 * The form in which a number is sent to the directory lookup: the lower-case hex SHA-256 of its
 * E.164 form ("+254712345678"), so the number itself never leaves the device.
 */
object ContactHash {
    private val formatter = PhoneNumberFormatter()

    /** The hash of [number] read in [regionCode], or null when it is no possible phone number. */
    fun of(number: String, regionCode: String): String? {
        val info = formatter.describe(number, regionCode)?.takeIf { it.possible } ?: return null
        return MessageDigest.getInstance("SHA-256").digest(info.e164.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }
}
