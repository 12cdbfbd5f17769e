package com.zalnetra.platformapi

/**
 * FX payload: the currencies with known rates, the server-suggested
 * currency, the user's preferred display currency, and amount limits.
 */
data class PortalFx(
    val base: String,
    val currencies: List<FxCurrency> = emptyList(),
    val suggested: String = "",
    val preferred: FxPreferred? = null,
    val limits: FxLimits = FxLimits(),
)
