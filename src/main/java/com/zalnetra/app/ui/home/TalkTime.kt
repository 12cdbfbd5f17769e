/*
 * Value holder pairing a count of minutes with a destination string.
 */
package com.zalnetra.app.ui.home

data class TalkTime(val minutes: Int, val destination: String)
