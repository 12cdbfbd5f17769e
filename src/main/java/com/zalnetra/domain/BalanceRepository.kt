package com.zalnetra.domain

/**
 * The user's account balance.
 */
interface BalanceRepository {
    /**
     * The account balance. [fresh] requests an up-to-date value
     * instead of a cached one.
     */
    suspend fun balance(fresh: Boolean = false): Balance
}
