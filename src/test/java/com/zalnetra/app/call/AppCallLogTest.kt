/*
 * Records call entries in AppCallLog and checks how it reconciles and counts them. Entries with
 * the same id merge into a single row that keeps the first start time together with the later
 * duration and answered state. Rows come back newest first, and only incoming, unanswered, unseen
 * calls count as missed.
 */
package com.zalnetra.app.call

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppCallLogTest {
    @Test
    fun aCallWrittenTwiceReadsOnceWithItsFullestStateAndOnlyUnseenMissedCallsCount() {
        val log = AppCallLog(ApplicationProvider.getApplicationContext())
        log.record(AppCallLog.Entry("a", "+254700000001", 1_000, 0, video = false, answered = false, outgoing = false))
        // The second write for "a" is merged, not added: the expected row keeps the start of 1 000
        // but takes the 42 and answered.
        log.record(AppCallLog.Entry("a", "+254700000001", 1_500, 42, video = false, answered = true, outgoing = false))
        log.record(AppCallLog.Entry("b", "+254700000002", 5_000, 0, video = true, answered = false, outgoing = false))
        log.record(AppCallLog.Entry("c", "+254700000003", 9_000, 0, video = false, answered = false, outgoing = true))

        assertEquals(
            listOf(
                AppCallLog.Entry("c", "+254700000003", 9_000, 0, video = false, answered = false, outgoing = true),
                AppCallLog.Entry("b", "+254700000002", 5_000, 0, video = true, answered = false, outgoing = false),
                AppCallLog.Entry("a", "+254700000001", 1_000, 42, video = false, answered = true, outgoing = false),
            ),
            log.recentWithReconciledState(),
        )
        // Only "b" counts as missed: "a" was answered and "c" was outgoing.
        assertEquals(1, log.unseenMissedCount())
        val before = log.version.value
        log.markSeen()
        assertEquals(0, log.unseenMissedCount())
        // markSeen raises version by exactly one, which lets observers of version redraw the
        // badge.
        assertEquals(before + 1, log.version.value)
        // Writing a call again after markSeen does not make it unseen.
        log.record(AppCallLog.Entry("b", "+254700000002", 5_000, 0, video = true, answered = false, outgoing = false))
        assertEquals(0, log.unseenMissedCount())
    }
}
