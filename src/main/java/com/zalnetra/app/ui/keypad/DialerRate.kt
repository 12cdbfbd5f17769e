/*
 * Holds one rate entry as three plain strings, with no parsing.
 */
package com.zalnetra.app.ui.keypad

data class DialerRate(val destination: String, val kind: String, val perMinute: String)
