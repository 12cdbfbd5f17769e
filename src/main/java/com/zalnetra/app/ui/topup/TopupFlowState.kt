package com.zalnetra.app.ui.topup

/** Where in the top-up flow the screen currently sits. */
internal sealed interface TopupFlowState {
    data object Idle : TopupFlowState
    /** Payment in flight. [providerMessage] is optional. */
    data class Pending(
        val method: TopupMethod,
        val reference: String,
        val label: String,
        val providerMessage: String?,
    ) : TopupFlowState
    /**
     * Keeps only the label; the payment reference is dropped once the flow finishes.
     */
    data class Done(val label: String) : TopupFlowState
    /** The payment has no final result yet. Keeps the reference so the
     *  status can be re-checked without starting a new payment. */
    data class TimedOut(
        val method: TopupMethod,
        val reference: String,
        val label: String,
    ) : TopupFlowState
    /**
     * Keeps only the method, so no reference remains to re-check.
     */
    data class Failed(val method: TopupMethod) : TopupFlowState
}
