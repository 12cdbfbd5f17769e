package com.zalnetra.callkernel

/**
 * Country/validity metadata for a dialled number (see [PhoneNumberFormatter.describe]).
 *
 * @property regionCode the ISO region ("KE", "US", ...) or `null` when unknown.
 * @property countryCallingCode the international dialling prefix, `null` when unknown.
 * @property e164 the E.164 rendering of the dialled digits.
 * @property possible libphonenumber's lenient possible-number check.
 * @property valid libphonenumber's strict validity check.
 */
data class PhoneNumberInfo(
    val regionCode: String?,
    val countryCallingCode: Int?,
    val e164: String,
    val possible: Boolean,
    val valid: Boolean,
)
