package com.zalnetra.callkernel

/**
 * The relationship between the live calls — the foreground/background model the UI renders.
 *
 * It is derived from the individual call states rather than being states in its own right.
 */
data class CallSetState(
    /** The call the user is talking on, or else a dialing, ringing, held or ended one, in that order. */
    val foreground: CallEntry? = null,
    /** The other live call, usually the one on hold. */
    val background: CallEntry? = null,
    /** A second incoming call ringing while another is live. */
    val waiting: CallEntry? = null,
) {
    /**
     * False while an ended call still fills the foreground.
     */
    val isIdle: Boolean get() = foreground == null && background == null && waiting == null
    /**
     * At most three, and an ended foreground call is counted too.
     */
    val count: Int get() = listOfNotNull(foreground, background, waiting).size
}
