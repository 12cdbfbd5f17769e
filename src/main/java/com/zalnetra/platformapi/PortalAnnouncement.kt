package com.zalnetra.platformapi

/**
 * A portal announcement.
 *
 * [ctaLabel] and [ctaHref] are null when the announcement carries no call
 * to action. [tone] is the raw tone value and defaults to `info`.
 */
public data class PortalAnnouncement(
    val id: String,
    val title: String,
    val body: String,
    val ctaLabel: String? = null,
    val ctaHref: String? = null,
    val tone: String = "info",
)
