package com.zalnetra.app.portal

import com.zalnetra.platformapi.PlatformApiException

/**
 * State of a portal feed:
 *
 *  - **data** — the latest loaded data, if any
 *  - **refreshing** — a refresh is running
 *  - **guest** — the session is a guest one
 *  - **error** — the kind of the last failure, if any
 */
data class Feed<T>(
    val data: T? = null,
    val refreshing: Boolean = false,
    val guest: Boolean = false,
    val error: PlatformApiException.Kind? = null,
)
