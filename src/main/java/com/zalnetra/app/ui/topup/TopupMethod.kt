package com.zalnetra.app.ui.topup

/** The two top-up rails the screen renders. */
enum class TopupMethod { MPESA, CARD }
