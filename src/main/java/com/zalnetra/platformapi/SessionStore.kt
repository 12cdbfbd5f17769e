package com.zalnetra.platformapi

/** Persistence boundary for the current session. */
interface SessionStore {
    /**
     * Null when nothing is persisted. The refresher then returns NoSession.
     */
    fun loadSession(): StoredSession?
    fun updateSession(account: ProvisionedAccount, lastModified: String?, refreshedAtMs: Long)
    fun clearSession()
}
