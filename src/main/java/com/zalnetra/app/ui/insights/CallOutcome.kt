package com.zalnetra.app.ui.insights

/**
 * A call's disposition resolved for display: a string resource [label] when the
 * code is known, otherwise the [fallback] text, and the [tone] to colour it by.
 */
data class CallOutcome(
    val label: Int?,
    val fallback: String,
    val tone: Tone,
) {
    /**
     * Tone sets only the colour; the label or fallback supplies the text.
     */
    enum class Tone {
        GOOD,
        BAD,
        MUTED,
    }
}
