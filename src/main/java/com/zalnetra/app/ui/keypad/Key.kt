/*
 * Pairs a keypad digit with its letters and an optional long-press string.
 */
package com.zalnetra.app.ui.keypad

data class Key(val digit: Char, val letters: String, val longPress: String? = null)
