package com.zalnetra.app.portal

import com.zalnetra.app.auth.CredentialStore
import com.zalnetra.app.portal.PortalRepository.LoadResult
import com.zalnetra.platformapi.MpesaTopup
import com.zalnetra.platformapi.PaymentMethods
import com.zalnetra.platformapi.PortalApi
import com.zalnetra.platformapi.PortalFx
import com.zalnetra.platformapi.PortalMe
import com.zalnetra.platformapi.PortalPaymentStatus
import com.zalnetra.platformapi.StripeIntent

/**
 * Everything the top-up flow touches, on the portal the person is already
 * signed in to.
 */
class TopupRepository(
    private val credentialStore: CredentialStore,
    private val api: PortalApi = PortalGraph.api,
) {
    data class TopupContext(
        val me: PortalMe,
        /** Null when the rate could not be fetched. */
        val fx: PortalFx?,
        /** Available payment methods; none when they could not be fetched. */
        val methods: PaymentMethods,
    )

    /**
     * Only the profile is required: if me fails the whole load fails, while fx falls back to null
     * and payment methods to PaymentMethods(false, false).
     */
    fun load(): LoadResult<TopupContext> = call {
        val me = api.me(it)
        val fx = runCatching { api.fx(it) }.getOrNull()
        val methods = runCatching { api.paymentMethods(it) }
            .getOrDefault(PaymentMethods(false, false))
        TopupContext(me, fx, methods)
    }

    /** Saves the person's name and email, then returns the refreshed profile. */
    fun saveDetails(fullName: String, email: String): LoadResult<PortalMe> = call {
        // Update first, then read back, so the returned profile shows the saved values; if the
        // update throws, me is never fetched.
        api.updateProfile(it, fullName, email)
        api.me(it)
    }

    /**
     * A blank phone is sent as null rather than an empty string; any other is trimmed.
     */
    fun startMpesa(amount: Double, phone: String): LoadResult<MpesaTopup> =
        call { api.topupMpesa(it, amount, phone.trim().ifBlank { null }) }

    fun status(reference: String): LoadResult<PortalPaymentStatus> =
        call { api.paymentStatus(it, reference) }

    fun createCardIntent(amount: Double, currency: String): LoadResult<StripeIntent> =
        call { api.stripeIntent(it, amount, currency) }

    fun confirmCard(reference: String): LoadResult<String> =
        call { api.confirmStripe(it, reference) }

    private fun <T> call(block: (String) -> T): LoadResult<T> {
        val session = PortalGraph.session(credentialStore)
        return when (val r = session.run(block)) {
            is PortalSession.Result.Success -> LoadResult.Success(r.data)
            is PortalSession.Result.GuestMode -> LoadResult.GuestMode
            is PortalSession.Result.Failure -> LoadResult.Failure(r.kind)
        }
    }
}
