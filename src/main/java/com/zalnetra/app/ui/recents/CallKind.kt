package com.zalnetra.app.ui.recents

/** Row semantics: what each call means, not raw disposition text. */
internal enum class CallKind {
    /**
     * Placed, answered or not, unless the disposition says busy, failed or no-answer.
     */
    OUTGOING,

    /** Answered, or any unrecognised disposition, on an incoming call. */
    INCOMING,

    /** An incoming call the user never answered. */
    MISSED,

    /** Outgoing and unanswered; not counted as a miss. */
    NO_ANSWER_OUT,

    /**
     * Busy and failed come from the disposition alone, whatever the direction.
     */
    BUSY,
    FAILED,
}
