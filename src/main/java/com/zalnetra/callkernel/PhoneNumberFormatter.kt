package com.zalnetra.callkernel

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * Live "as-you-type" formatter for dialled number digits, built on libphonenumber.
 *
 * Formatting is cosmetic only: the kernel's canonicalisation ([DialledNumber.normalize]) is what gets
 * dialled. Input that does not normalise, or that contains `*`/`#` service codes, is returned trimmed
 * but otherwise unchanged.
 */
public class PhoneNumberFormatter(private val defaultRegion: String = "KE") {

    private val util: PhoneNumberUtil = PhoneNumberUtil.getInstance()

    /**
     * Formats the dialled digits with libphonenumber's as-you-type formatter, returning the trimmed input
     * unchanged whenever the formatted result does not keep exactly the dialled digits.
     */
    public fun format(digits: String, regionCode: String = defaultRegion): String {
        val clean = DialledNumber.normalize(digits.trim()) ?: return digits.trim()
        if (clean.any { it == '*' || it == '#' }) return digits.trim() // service/shortcode passthrough
        // A fresh formatter per call, because the as-you-type formatter keeps the digits fed to it
        // and would otherwise append to earlier input.
        val formatter = util.getAsYouTypeFormatter(regionCode)
        var out = clean
        // Only the result after the last character matters; it holds the whole number formatted.
        for (c in clean) out = formatter.inputDigit(c)
        out = out.trimEnd()
        // The formatter may drop or rearrange digits, so its output is used only when its digits,
        // with any leading '+', equal the input, e.g. "+254 712" against "+254712".
        return if (dialledDigits(out) == clean) out else digits.trim()
    }

    /**
     * Country/validity metadata of the dialled digits, or `null` when they do not normalise or cannot be
     * parsed.
     */
    public fun describe(e164OrDigits: String, regionCode: String = defaultRegion): PhoneNumberInfo? {
        val clean = DialledNumber.normalize(e164OrDigits) ?: return null
        val number = try {
            util.parse(clean, regionCode)
        } catch (_: NumberParseException) {
            return null
        }
        // Numbers no region claims fall back to the country code's main region; "ZZ" is the
        // library's unknown region and becomes null.
        val region = util.getRegionCodeForNumber(number)
            ?: util.getRegionCodeForCountryCode(number.countryCode).takeIf { it != "ZZ" }
        // A country code of 0 means none was parsed and is reported as null.
        return PhoneNumberInfo(
            regionCode = region,
            countryCallingCode = number.countryCode.takeIf { it != 0 },
            e164 = util.format(number, PhoneNumberUtil.PhoneNumberFormat.E164),
            possible = util.isPossibleNumber(number),
            valid = util.isValidNumber(number),
        )
    }

    /** The digits of [out], keeping a leading `+` when [out] starts with one. */
    private fun dialledDigits(out: String): String {
        val digits = out.filter(Char::isDigit)
        val prefix = if (out.startsWith("+")) "+" else ""
        return prefix + digits
    }
}
