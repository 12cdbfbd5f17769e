/*
 * Checks the date formatters with the default time zone pinned to Nairobi and the locale to UK
 * before each test. The saved defaults are restored afterwards, because both are JVM-wide and
 * would otherwise leak into other tests.
 */
package com.zalnetra.app.ui.common

import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class DatesTest {
    /**
     * Read when the class is constructed, which happens before pin runs.
     */
    private val zone = TimeZone.getDefault()
    private val locale = Locale.getDefault()

    @Before fun pin() {
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Nairobi"))
        Locale.setDefault(Locale.UK)
    }

    @After fun restore() {
        TimeZone.setDefault(zone)
        Locale.setDefault(locale)
    }

    @Test fun isoInstantsShowInLocalTimeAndOtherTextAsItCame() {
        // 22:30 UTC is already the next day in Nairobi (UTC+3).
        assertEquals("3 Aug 2026", formatPaymentDate("2026-08-02T22:30:00Z"))
        assertEquals("3 Aug, 01:30", formatCallTimestamp("2026-08-02T22:30:00Z"))
        // Text that is not an ISO instant is returned unchanged.
        assertEquals("2026-08-02 22:30", formatPaymentDate("2026-08-02 22:30"))
        assertEquals("", formatCallTimestamp(""))
    }
}
