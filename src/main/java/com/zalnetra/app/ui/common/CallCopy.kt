package com.zalnetra.app.ui.common

import androidx.annotation.StringRes
import com.zalnetra.app.R
import com.zalnetra.callkernel.QualityLevel
import com.zalnetra.proto.signaling.v1.EndReason

/**
 * Calm, plain words for how a call ended or how good the line is.
 *
 * One place maps the small, fixed vocabulary of causes to copy, so it is consistent wherever
 * a call is shown.
 *
 * It also decides whether a failed call should be said not to have been charged.
 */
object CallCopy {

    /** The causes that mean the call simply did not work, never that you chose to end it. */
    private val FAILURES = setOf(
        EndReason.NOT_REACHABLE,
        EndReason.NETWORK_FAILURE,
        EndReason.MEDIA_FAILURE,
        EndReason.SIGNALING_FAILURE,
        EndReason.FORBIDDEN,
        EndReason.ANSWER_TIMEOUT,
    )

    /** The plain-words label for how a call ended. */
    @StringRes
    fun endReason(reason: EndReason): Int = when (reason) {
        // Both hangups share one label, so the words never say which side ended the call.
        EndReason.LOCAL_HANGUP, EndReason.REMOTE_HANGUP -> R.string.call_ended
        EndReason.CANCELLED -> R.string.call_ended_cancelled
        EndReason.REMOTE_REJECTED -> R.string.call_ended_declined
        // No-answer is also in FAILURES, so an unanswered call that cost nothing is said not to
        // have been charged.
        EndReason.ANSWER_TIMEOUT -> R.string.call_ended_no_answer
        EndReason.NOT_REACHABLE -> R.string.call_ended_unreachable
        EndReason.NETWORK_FAILURE -> R.string.call_ended_network
        EndReason.MEDIA_FAILURE -> R.string.call_ended_audio
        EndReason.SIGNALING_FAILURE -> R.string.call_ended_signaling
        // Running out of credit is not in FAILURES, so it is never said to have been uncharged.
        EndReason.BALANCE_EXHAUSTED -> R.string.call_ended_no_credit
        EndReason.FORBIDDEN -> R.string.call_ended_blocked
        // Causes this build cannot name fall back to the plain ended label, never to a failure
        // message.
        EndReason.END_REASON_UNSPECIFIED, EndReason.UNRECOGNIZED -> R.string.call_ended
    }

    /** The same label for the call kernel's own end reasons. */
    @StringRes
    fun endReason(reason: com.zalnetra.callkernel.EndReason): Int = when (reason) {
        // There is no else branch, so any new kernel cause must be given a label here before this
        // compiles.
        com.zalnetra.callkernel.EndReason.LOCAL_HANGUP,
        com.zalnetra.callkernel.EndReason.REMOTE_HANGUP,
        -> R.string.call_ended

        com.zalnetra.callkernel.EndReason.CANCELLED -> R.string.call_ended_cancelled
        // The kernel also has a local rejection, and either side declining reads the same.
        com.zalnetra.callkernel.EndReason.REMOTE_REJECTED,
        com.zalnetra.callkernel.EndReason.LOCAL_REJECTED,
        -> R.string.call_ended_declined

        com.zalnetra.callkernel.EndReason.ANSWER_TIMEOUT -> R.string.call_ended_no_answer
        com.zalnetra.callkernel.EndReason.SIGNALING_FAILURE -> R.string.call_ended_signaling
        com.zalnetra.callkernel.EndReason.MEDIA_FAILURE -> R.string.call_ended_audio
    }

    /**
     * True when this call should be said plainly not to have been charged: the connection
     * failed and it cost nothing.
     */
    fun sayNotCharged(reason: EndReason, costMicros: Long): Boolean =
        costMicros == 0L && reason in FAILURES

    /** A plain-words word for how good the line is, not a number the user has to read. */
    @StringRes
    fun qualityLabel(level: QualityLevel): Int = when (level) {
        QualityLevel.EXCELLENT -> R.string.quality_excellent
        QualityLevel.GOOD -> R.string.quality_good
        QualityLevel.POOR -> R.string.quality_poor
        QualityLevel.RECONNECTING -> R.string.quality_reconnecting
    }

    /** A little more about it, for the call-quality screen. */
    @StringRes
    fun qualityDetail(level: QualityLevel): Int = when (level) {
        QualityLevel.EXCELLENT -> R.string.call_quality_detail_excellent
        QualityLevel.GOOD -> R.string.call_quality_detail_good
        QualityLevel.POOR -> R.string.call_quality_detail_poor
        QualityLevel.RECONNECTING -> R.string.call_quality_detail_reconnecting
    }

    /** A short, readable length of a call: "42 sec", "12 min". */
    fun duration(seconds: Int): String = when {
        // Anything under a minute, zero included, stays in seconds; for example, 42 gives "42
        // sec".
        seconds < 60 -> "$seconds sec"
        // Whole minutes drop the seconds, so 720 gives "12 min" but 125 gives "2 min 5 sec".
        seconds % 60 == 0 -> "${seconds / 60} min"
        else -> "${seconds / 60} min ${seconds % 60} sec"
    }
}
