package com.zalnetra.platformapi

/** Portal profile: the personal-data form. */
data class PortalProfile(
    val displayName: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val region: String? = null,
)
