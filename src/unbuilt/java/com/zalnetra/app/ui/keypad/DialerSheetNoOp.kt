package com.zalnetra.app.ui.keypad

/**
 * A (String) -> Nothing? function that ignores its argument and returns null.
 */
private object DialerSheetNoOp : (String) -> Nothing? {
    override fun invoke(it: String): Nothing? = null
}
