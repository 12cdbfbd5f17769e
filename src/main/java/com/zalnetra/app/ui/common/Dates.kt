package com.zalnetra.app.ui.common

import java.time.DateTimeException
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

private val PAYMENT_DATE = DateTimeFormatter.ofPattern("d MMM yyyy")
private val CALL_TIMESTAMP = DateTimeFormatter.ofPattern("d MMM, HH:mm")

/** An ISO-8601 instant as a local date, "2 Aug 2026"; a string that doesn't parse is shown as it came. */
fun formatPaymentDate(iso: String): String = formatInstant(iso, PAYMENT_DATE)

/** An ISO-8601 instant as a local day and time, "2 Aug, 09:30"; a string that doesn't parse is shown as it came. */
fun formatCallTimestamp(iso: String): String = formatInstant(iso, CALL_TIMESTAMP)

// The zone and locale are looked up at call time rather than fixed with the formatter.
private fun formatInstant(iso: String, pattern: DateTimeFormatter): String = try {
    Instant.parse(iso).atZone(ZoneId.systemDefault()).format(pattern.withLocale(Locale.getDefault()))
} catch (e: DateTimeException) {
    iso
}
