/*
 * A currency code with an optional USD rate and a symbol that defaults to empty.
 */
package com.zalnetra.platformapi

data class FxCurrency(
    val code: String,
    val rateToUsd: Double?,
    val symbol: String = "",
)
