/*
 * Reads the unseen missed-call count from the call graph's call log.
 */
package com.zalnetra.app.ui

import com.zalnetra.app.ZalnetraApplication

/** Counts unseen missed calls. */
private suspend fun unseenMissedCount(app: ZalnetraApplication): Int {
    return app.callGraph.appCallLog.unseenMissed()
}
