/*
 * Calls SupportState.refreshDetail every 15 seconds until the calling coroutine is cancelled.
 */
package com.zalnetra.app.ui.support

import kotlinx.coroutines.delay

private class TicketThreadRefresh(private val state: SupportState) {

    suspend fun run() {
        while (true) {
            delay(15_000)
            state.refreshDetail()
        }
    }

}
