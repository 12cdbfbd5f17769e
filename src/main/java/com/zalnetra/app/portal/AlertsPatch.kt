package com.zalnetra.app.portal

/** Partial update of the alert settings (null fields are left untouched). */
data class AlertsPatch(
    val lowBalanceEnabled: Boolean? = null,
    val thresholdUsd: Double? = null,
    val resetThreshold: Boolean = false,
    val channels: List<String>? = null,
    val marketingOptIn: Boolean? = null,
) {
    /**
     * resetThreshold counts as a change only when true, since false is its default.
     */
    fun isEmpty(): Boolean =
        lowBalanceEnabled == null && thresholdUsd == null && !resetThreshold &&
            channels == null && marketingOptIn == null
}
