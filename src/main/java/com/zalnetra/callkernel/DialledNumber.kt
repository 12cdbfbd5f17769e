package com.zalnetra.callkernel

/**
 * Dialled-number normalisation.
 *
 * A leading `+` in a dialled number marks international format and is kept verbatim.
 */
object DialledNumber {

    /** Separators stripped from dialled numbers. */
    private val SEPARATORS = Regex("[\\s\\u00a0\\u1680\\u2000-\\u200a\\u2028\\u2029\\u202f\\u205f\\u3000\\ufeff()\\-.]")

    /** Everything that may remain once separators are stripped: dialling digits, `*` and `#`. */
    private val DIALLABLE = Regex("^[0-9*#]+$")

    /**
     * @return the normalised number, or null when [input] is not usable. Rules, in order:
     * 1. trim ends;
     * 2. a leading `+` is captured and re-attached verbatim;
     * 3. strip separators (spaces, exotic spaces, ()-. );
     * 4. what remains must be digits / * / # only;
     * 5. the remaining part must be 2–20 characters long.
     */
    fun normalize(input: String): String? {
        // Only whitespace at the ends is trimmed here; inner separators are removed later.
        val trimmed = input.trim()
        if (trimmed.isEmpty()) return null
        // Only one leading plus is honoured. "++12" leaves "+12", which fails the diallable check.
        // "(+12)" does not start with a plus and is rejected.
        val international = trimmed.startsWith("+")
        val digits = if (international) trimmed.substring(1) else trimmed
        val stripped = digits.replace(SEPARATORS, "")
        if (!stripped.matches(DIALLABLE)) return null
        // The plus is not counted: "+1" fails, "+12" passes, and at most 21 characters are
        // returned.
        if (stripped.length !in 2..20) return null
        return if (international) "+$stripped" else stripped
    }
}
