package com.zalnetra.platformapi

/**
 * A platform failure carrying its message and a [Kind] that classifies it.
 */
public class PlatformApiException(
    public val kind: Kind,
    public val serverMessage: String,
    cause: Throwable? = null,
) : Exception("$kind: $serverMessage", cause) {

    /**
     * The exception message is "$kind: $serverMessage", for example "RATE_LIMITED: HTTP 429".
     */
    public enum class Kind {
        /** HTTP 429. */
        RATE_LIMITED,

        BAD_CODE,

        ACCOUNT_BLOCKED,

        /** HTTP 503. */
        TEMPORARILY_UNAVAILABLE,

        TOKEN_EXPIRED,

        /** Transport failure. */
        NETWORK,

        /** Anything else, or a schema mismatch. */
        SERVER,
    }
}
