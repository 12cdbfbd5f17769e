/*
 * Pins DialledNumber.normalize and PhoneNumberFormatter to example inputs. normalize removes
 * spaces, brackets, dashes and dots but keeps a leading plus and * and # codes. It returns null
 * for a lone digit, a bare plus, blank input, letters, or 21 digits. The formatter groups local
 * and international numbers and trims short numbers and service codes without regrouping them.
 */
package com.zalnetra.callkernel

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PhoneNumberRulesTest {

    @Test
    fun normalizeKeepsThePlusAndStripsSeparators() {
        assertEquals("+254712345678", DialledNumber.normalize(" +254 (712) 345-678 "))
        assertEquals("07911123456", DialledNumber.normalize("07911.123.456"))
        assertEquals("*144#", DialledNumber.normalize("*144#"))
    }

    @Test
    fun normalizeRefusesWhatCannotBeDialled() {
        assertNull(DialledNumber.normalize("7"))
        assertNull(DialledNumber.normalize("+"))
        assertNull(DialledNumber.normalize("   "))
        assertNull(DialledNumber.normalize("0712 abc"))
        // 21 digits is refused, so the accepted length ends somewhere below that.
        assertNull(DialledNumber.normalize("1".repeat(21)))
    }

    @Test
    fun formatterGroupsKenyanAndUkNumbers() {
        val formatter = PhoneNumberFormatter()
        assertEquals("0712 345678", formatter.format("0712345678"))
        assertEquals("+254 712 345678", formatter.format("+254712345678"))
        assertEquals("+44 7911 123456", formatter.format("+447911123456"))
        // Without an international prefix, the "GB" region argument decides the grouping; the same
        // form without it is grouped like the first case.
        assertEquals("07911 123456", formatter.format("07911123456", "GB"))
    }

    @Test
    fun formatterLeavesShortAndServiceCodesAlone() {
        val formatter = PhoneNumberFormatter()
        assertEquals("7", formatter.format(" 7 "))
        assertEquals("*144#", formatter.format("*144#"))
    }
}
