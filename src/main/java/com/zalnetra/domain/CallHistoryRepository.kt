package com.zalnetra.domain

/** Call history: the most recent records, and appending new ones. */
interface CallHistoryRepository {
    /**
     * [limit] caps how many of the most recent records are returned.
     */
    suspend fun recent(limit: Int = 50): List<CallRecord>
    suspend fun append(record: CallRecord)
}
