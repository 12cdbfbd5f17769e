/*
 * A preferred payment method, with a currency that stays null unless it is given.
 */
package com.zalnetra.platformapi

data class FxPreferred(
    val method: String,
    val currency: String? = null,
)
