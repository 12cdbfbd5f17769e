package com.zalnetra.app.ui

import com.zalnetra.app.ZalnetraApplication
import kotlinx.coroutines.delay

/**
 * Dismisses the call error after six seconds.
 */
private suspend fun dismissErrorAfterDelay(app: ZalnetraApplication) {
    // If the coroutine is cancelled during this wait, the dismissal never runs.
    delay(6_000L)
    app.callGraph.dismissError()
}
