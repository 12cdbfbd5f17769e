/*
 * Wraps the portal calls for alert preferences, auto top-up and account deletion so that each
 * public method returns a LoadResult. Every method hands its call to the private load. Load gets a
 * session from PortalGraph for the stored credentials and runs the call with the string that
 * session supplies. It then maps the session's Success, GuestMode and Failure outcomes onto the
 * matching LoadResult variants. Nothing is kept between calls beyond the injected store and api.
 */
package com.zalnetra.app.portal

import com.zalnetra.app.auth.CredentialStore
import com.zalnetra.app.portal.PortalRepository.LoadResult
import com.zalnetra.platformapi.AutoTopup
import com.zalnetra.platformapi.DeletionRequest
import com.zalnetra.platformapi.DeletionStatus
import com.zalnetra.platformapi.PortalApi
import com.zalnetra.platformapi.PortalPreferences

/**
 * Everything the Settings screen edits: alert preferences, auto top-up, and
 * account deletion.
 */
class SettingsRepository(
    private val credentialStore: CredentialStore,
    private val api: PortalApi = PortalGraph.api,
) {
    fun loadAlerts(): LoadResult<PortalPreferences> = load { api.preferences(it) }

    /**
     * The patch fields go in by position, so their order must match the parameter list of
     * updatePreferences. Swapping two same-typed values here would silently write them to the
     * wrong settings.
     */
    fun saveAlerts(patch: AlertsPatch): LoadResult<PortalPreferences> = load {
        api.updatePreferences(
            it,
            patch.lowBalanceEnabled,
            patch.thresholdUsd,
            patch.resetThreshold,
            patch.channels,
            patch.marketingOptIn,
        )
    }

    fun loadAutoTopup(): LoadResult<AutoTopup> =
        load { api.autoTopup(it) }

    fun saveAutoTopup(patch: AutoTopupPatch): LoadResult<AutoTopup> =
        load {
            api.updateAutoTopup(
                it,
                enabled = patch.enabled,
                thresholdUsd = patch.thresholdUsd,
                amountUsd = patch.amountUsd,
            )
        }

    fun removeCard(): LoadResult<AutoTopup> =
        load { api.removeAutoTopupCard(it) }

    /** Starts saving a card for auto top-up; [attachCard] follows once it is saved. */
    fun beginCardSetup(): LoadResult<String> =
        load { api.autoTopupSetupIntent(it) }

    /** Points auto top-up at the given saved payment method. */
    fun attachCard(paymentMethodId: String): LoadResult<AutoTopup> =
        load { api.updateAutoTopup(it, paymentMethodId = paymentMethodId) }

    fun loadDeletion(): LoadResult<DeletionStatus> = load { api.deletionStatus(it) }

    /**
     * The reason is trimmed, and a blank one becomes null. For example, " too costly " is sent as
     * "too costly", while "   " or "" is sent as no reason at all.
     */
    fun requestDeletion(reason: String?): LoadResult<DeletionRequest> =
        load { api.requestDeletion(it, reason?.trim()?.ifBlank { null }) }

    fun cancelDeletion(): LoadResult<Unit> = load { api.cancelDeletion(it) }

    private fun <T> load(block: (String) -> T): LoadResult<T> {
        val session = PortalGraph.session(credentialStore)
        return when (val r = session.run(block)) {
            is PortalSession.Result.Success -> LoadResult.Success(r.data)
            is PortalSession.Result.GuestMode -> LoadResult.GuestMode
            is PortalSession.Result.Failure -> LoadResult.Failure(r.kind)
        }
    }
}
