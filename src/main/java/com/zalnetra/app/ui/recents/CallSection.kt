package com.zalnetra.app.ui.recents

import com.zalnetra.platformapi.PortalCallRecord

/** Consecutive same-bucket calls, newest first. */
internal data class CallSection(val group: DayGroup, val date: String?, val calls: List<PortalCallRecord>)
