package com.zalnetra.callkernel

/** What a [CallSet] operation did — the transitions it drove, or the reason it touched nothing. */
sealed interface CallSetOutcome {
    /** Every transition actually applied, which is not always what was asked for — see [CallSet.apply]. */
    data class Done(val transitions: List<Pair<String, Transition.Accepted>>) : CallSetOutcome

    /**
     * The reason an operation was refused.
     */
    data class Refused(val reason: CallSetRefusal) : CallSetOutcome
}
