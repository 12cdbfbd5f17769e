package com.zalnetra.app.ui.topup

/** A terminal outcome. */
internal enum class Terminal { COMPLETED, FAILED, NONE }
