package com.zalnetra.app.ui.topup

/** A preset amount, with its dollar value when it has one. */
data class MpesaPreset(val amount: Double, val usd: Int?)
