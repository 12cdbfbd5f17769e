package com.zalnetra.app.ui.topup

/** A terminal outcome. */
private enum class Terminal { COMPLETED, FAILED, NONE }
