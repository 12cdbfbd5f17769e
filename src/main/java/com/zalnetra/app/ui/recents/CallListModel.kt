package com.zalnetra.app.ui.recents

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalnetra.app.R
import com.zalnetra.app.call.AppCallLog
import com.zalnetra.platformapi.PortalCallRecord
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs

/**
 * How far apart a local entry and a server row can sit and still count as
 * the same call.
 */
private const val CDR_MATCH_WINDOW_MS = 120_000L

private const val APP_VIDEO_DISPOSITION = "APP_VIDEO"
private const val APP_VIDEO_NOANSWER_DISPOSITION = "APP_VIDEO_NOANSWER"
private val DAY_LABEL = DateTimeFormatter.ofPattern("d MMM")
private val CLOCK = DateTimeFormatter.ofPattern("HH:mm")

/** Maps a wire disposition onto the handful of meanings the list cares about. */
internal fun callKind(record: PortalCallRecord): CallKind {
    // Locale.US keeps uppercasing independent of the device language, so keys like "FAILED" still
    // compare equal.
    val disposition = record.disposition.trim().uppercase(Locale.US)
    return when (disposition) {
        "BUSY" -> CallKind.BUSY
        "FAILED", "CONGESTION" -> CallKind.FAILED
        // An unanswered video call counts as missed when incoming. An answered one, APP_VIDEO,
        // falls through to else.
        APP_VIDEO_NOANSWER_DISPOSITION, "NO ANSWER", "NOANSWER" -> if (record.direction == "out") {
            CallKind.NO_ANSWER_OUT
        } else {
            CallKind.MISSED
        }
        else -> if (record.direction == "out") CallKind.OUTGOING else CallKind.INCOMING
    }
}

/** Whether this was a video call, from the disposition the portal wrote. */
internal val PortalCallRecord.isVideoCall: Boolean
    get() {
        val disposition = disposition.trim().uppercase(Locale.US)
        // This matches both APP_VIDEO and APP_VIDEO_NOANSWER.
        return disposition.startsWith(APP_VIDEO_DISPOSITION)
    }

/** Projects a session-local entry into the wire shape the list renders. */
internal fun asCallRecord(entry: AppCallLog.Entry): PortalCallRecord {
    val disposition = when {
        entry.video && entry.answered -> APP_VIDEO_DISPOSITION
        entry.video -> APP_VIDEO_NOANSWER_DISPOSITION
        entry.answered -> "ANSWERED"
        else -> "NO ANSWER"
    }
    return PortalCallRecord(
        Instant.ofEpochMilli(entry.startedAtMs).toString(),
        entry.peer,
        entry.durationSec,
        disposition,
        if (entry.outgoing) "out" else "in",
        null,
    )
}

/**
 * The timeline itself: the server's records merged with this session's
 * entries, newest first. A local entry that matches a server row (same
 * number, same direction, within [CDR_MATCH_WINDOW_MS]) is dropped in favour
 * of the server's row.
 *
 * Video calls never consult the CDR at all: their local entries are always
 * kept.
 */
internal fun mergedHistory(
    cdrs: List<PortalCallRecord>,
    local: List<AppCallLog.Entry>,
): List<PortalCallRecord> {
    // Server rows with unparseable dates cannot anchor a match. They are still listed, because all
    // of cdrs is used below.
    val serverCalls = cdrs.mapNotNull { record ->
        val instant = parseInstant(record.callDate) ?: return@mapNotNull null
        Triple(matchDigits(record.dst), record.direction, instant.toEpochMilli())
    }
    val local = local.filter { entry ->
        val digits = matchDigits(entry.peer)
        // Local entries are always kept if they are video or have too few digits to match.
        // Otherwise one is kept only when no server call shares its number and direction within
        // the window.
        entry.video || digits == null || serverCalls.none { (peer, direction, epochMs) ->
            peer == digits &&
                direction == (if (entry.outgoing) "out" else "in") &&
                abs(epochMs - entry.startedAtMs) <= CDR_MATCH_WINDOW_MS
        }
    }
    // Unparseable dates sort as Instant.MIN, so they come last.
    return (cdrs + local.map { asCallRecord(it) })
        .map { it to (parseInstant(it.callDate) ?: Instant.MIN) }
        .sortedByDescending { it.second }
        .map { it.first }
}

/**
 * The last nine digits, so a country code or trunk prefix on one side does not
 * prevent a match. Fewer than seven digits is too short to match on.
 */
private fun matchDigits(number: String): String? {
    // For example, "+1 (555) 010-2030" gives the digits 15550102030, whose last nine are
    // "550102030".
    val digits = number.filter(Char::isDigit).takeLast(9)
    return digits.takeIf { it.length >= 7 }
}

internal fun CallFilter.accepts(kind: CallKind, video: Boolean): Boolean = when (this) {
    CallFilter.ALL -> true
    // Outgoing calls that went unanswered (NO_ANSWER_OUT) are not shown here.
    CallFilter.MISSED -> kind == CallKind.MISSED
    CallFilter.VIDEO -> video
}

/**
 * Groups calls into Today / Yesterday / Earlier sections, newest first;
 * consecutive calls in one bucket form a section. Today and Yesterday carry
 * their date as a label, Earlier carries none.
 */
internal fun groupByDay(records: List<PortalCallRecord>, today: LocalDate, zone: ZoneId): List<CallSection> {
    if (records.isEmpty()) return emptyList()
    val yesterday = today.minusDays(1)
    // Newest first; unparseable dates sort last.
    val parsed = records
        .map { it to parseInstant(it.callDate) }
        .sortedByDescending { it.second ?: Instant.MIN }
    val sections = mutableListOf<CallSection>()
    var group: DayGroup? = null
    var dateLabel: String? = null
    var current = mutableListOf<PortalCallRecord>()

    fun flush() {
        if (current.isNotEmpty()) {
            // The group is set before any record is added, so it is non-null whenever current has
            // items.
            sections += CallSection(group!!, dateLabel, current.toList())
            current = mutableListOf()
        }
    }

    for ((record, instant) in parsed) {
        val date = instant?.atZone(zone)?.toLocalDate()
        val bucket = when (date) {
            today -> DayGroup.TODAY
            yesterday -> DayGroup.YESTERDAY
            else -> DayGroup.EARLIER
        }
        // Locale looked up at call time rather than fixed when the formatter was built.
        val label = if (bucket != DayGroup.EARLIER && date != null) DAY_LABEL.withLocale(Locale.getDefault()).format(date) else null
        // A section's label comes from its first, newest record.
        if (bucket != group) {
            flush()
            group = bucket
            dateLabel = label
        }
        current += record
    }
    flush()
    return sections
}

internal fun callClock(iso: String, zone: ZoneId): String =
    // Locale looked up at call time; an unparseable date is shown as it came.
    parseInstant(iso)?.atZone(zone)?.format(CLOCK.withLocale(Locale.getDefault())) ?: iso

private fun parseInstant(iso: String): Instant? = try {
    Instant.parse(iso)
} catch (e: RuntimeException) {
    null
}

/**
 * A duration in words: hours and minutes, or minutes and seconds, leaving out
 * a part that is zero.
 */
@Composable
internal fun spokenDuration(seconds: Int): String {
    // A negative value shows as zero seconds. Seconds are dropped once an hour is reached, so 3725
    // reads as 1 hour 2 minutes.
    val total = seconds.coerceAtLeast(0)
    val hours = total / 3600
    val minutes = total % 3600 / 60
    val secs = total % 60
    return when {
        hours > 0 && minutes > 0 -> stringResource(R.string.calls_duration_hr_min, hours, minutes)
        hours > 0 -> stringResource(R.string.calls_duration_hr, hours)
        minutes > 0 && secs > 0 -> stringResource(R.string.calls_duration_min_sec, minutes, secs)
        minutes > 0 -> stringResource(R.string.calls_duration_min, minutes)
        else -> stringResource(R.string.calls_duration_sec, secs)
    }
}
