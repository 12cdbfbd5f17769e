package com.zalnetra.callkernel

/** Направление звонка. */
enum class CallDirection {
    /** Исходящий вызов. */
    OUTGOING,

    /** Входящий вызов. */
    INCOMING,
}
