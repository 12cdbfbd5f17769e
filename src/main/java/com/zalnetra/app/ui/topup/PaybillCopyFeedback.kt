package com.zalnetra.app.ui.topup

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** Flips [copied] on for two seconds, then back off. */
suspend fun flashCopied(copied: MutableState<Boolean>) {
    copied.value = true
    // The calling coroutine stays suspended for the full two seconds.
    delay(2000)
    copied.value = false
}
