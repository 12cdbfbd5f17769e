package com.zalnetra.domain

/** How a call ended. */
enum class CallOutcome { COMPLETED, MISSED, DECLINED, FAILED }
