package com.zalnetra.app.auth

import android.content.Context
import com.zalnetra.platformapi.ProvisionedAccount
import com.zalnetra.platformapi.SessionStore
import com.zalnetra.platformapi.StoredSession

/**
 * The stored login: the signed-in number and the provisioned SIP account, persisted in shared
 * preferences. It is also the [SessionStore] that SessionRefresher keeps current; [clearSession]
 * signs out.
 */
class CredentialStore(context: Context) : SessionStore {

    private val prefs = context.applicationContext
        .getSharedPreferences("zalnetra.credentials", Context.MODE_PRIVATE)

    /** The stored session, or null when signed out. */
    fun load(): StoredSession? = loadSession()

    /** The signed-in number (country code + national digits, no '+'), or null when signed out. */
    fun phone(): String? = prefs.getString(KEY_PHONE, null)

    /**
     * Stores a fresh sign-in. It counts as just refreshed, with no Last-Modified yet, so the first
     * re-provision is due one interval later.
     */
    @Synchronized
    fun save(phone: String, account: ProvisionedAccount) {
        prefs.edit().clear().putString(KEY_PHONE, phone).commit()
        updateSession(account, null, System.currentTimeMillis())
    }

    @Synchronized
    override fun loadSession(): StoredSession? {
        val username = prefs.getString(KEY_USERNAME, null) ?: return null
        return StoredSession(
            account = ProvisionedAccount(
                sipUsername = username,
                sipPassword = prefs.getString(KEY_PASSWORD, null).orEmpty(),
                installId = prefs.getString(KEY_INSTALL_ID, null).orEmpty(),
                webToken = prefs.getString(KEY_WEB_TOKEN, null).orEmpty(),
                reprovisionIntervalSeconds = prefs.getInt(KEY_INTERVAL, 0),
            ),
            lastModified = prefs.getString(KEY_LAST_MODIFIED, null),
            lastRefreshedAtMs = prefs.getLong(KEY_REFRESHED_AT, 0L),
        )
    }

    @Synchronized
    override fun updateSession(account: ProvisionedAccount, lastModified: String?, refreshedAtMs: Long) {
        // commit, not apply: callers read the session right after, often from another thread.
        prefs.edit()
            .putString(KEY_USERNAME, account.sipUsername)
            .putString(KEY_PASSWORD, account.sipPassword)
            .putString(KEY_INSTALL_ID, account.installId)
            .putString(KEY_WEB_TOKEN, account.webToken)
            .putInt(KEY_INTERVAL, account.reprovisionIntervalSeconds)
            .putString(KEY_LAST_MODIFIED, lastModified)
            .putLong(KEY_REFRESHED_AT, refreshedAtMs)
            .commit()
    }

    @Synchronized
    override fun clearSession() {
        prefs.edit().clear().commit()
    }

    private companion object {
        const val KEY_PHONE = "phone"
        const val KEY_USERNAME = "sip_username"
        const val KEY_PASSWORD = "sip_password"
        const val KEY_INSTALL_ID = "install_id"
        const val KEY_WEB_TOKEN = "web_token"
        const val KEY_INTERVAL = "reprovision_interval_s"
        const val KEY_LAST_MODIFIED = "last_modified"
        const val KEY_REFRESHED_AT = "last_refreshed_at_ms"
    }
}
