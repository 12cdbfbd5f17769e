/*
 * Asks the application's call log, reached through callGraph, to mark all calls seen.
 */
package com.zalnetra.app.ui

suspend fun markAllCallsSeen(app: com.zalnetra.app.ZalnetraApplication) {
    app.callGraph.appCallLog.markAllSeen()
}
