package com.zalnetra.app.portal

/** Partial update of the auto top-up settings (null fields are left untouched). */
data class AutoTopupPatch(
    val enabled: Boolean? = null,
    val thresholdUsd: Double? = null,
    val amountUsd: Double? = null,
) {
    /**
     * True when every field is null, so the patch would change nothing.
     */
    fun isEmpty(): Boolean = enabled == null && thresholdUsd == null && amountUsd == null
}
