/*
 * Names why a CallSet operation returned Refused instead of Done.
 */
package com.zalnetra.callkernel

enum class CallSetRefusal {
    AT_CAPACITY,
    NO_SUCH_CALL,
    NOTHING_TO_SWAP,
    ILLEGAL_FOR_CALL,
}
