package com.zalnetra.platform

/**
 * The call state the user has asked for.
 */
enum class DesiredState { DIALING, RINGING, ACTIVE, HELD }
