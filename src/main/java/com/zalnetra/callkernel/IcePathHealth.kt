package com.zalnetra.callkernel

/**
 * Result of an [MediaEngine.probeIcePath] call: which candidate types could be gathered.
 */
data class IcePathHealth(
    /** A server-reflexive (STUN) candidate was gathered. */
    val hasReflexive: Boolean,
    /** A relay (TURN) candidate was gathered. */
    val hasRelay: Boolean,
) {
    /** Neither a reflexive nor a relay candidate was gathered. */
    val blocked: Boolean get() = !hasReflexive && !hasRelay
}
