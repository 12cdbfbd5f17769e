package com.zalnetra.app.ui.money

/** The pieces of a formatted amount: leading symbol, grouped digits and trailing currency code. */
data class MoneyParts(val symbol: String?, val digits: String, val code: String?)
