/*
 * Fetches the recent entries from the application's call graph call log.
 */
package com.zalnetra.app.ui.recents

import com.zalnetra.app.ZalnetraApplication

suspend fun loadAppCalls(app: ZalnetraApplication) = app.callGraph.appCallLog.recent()
