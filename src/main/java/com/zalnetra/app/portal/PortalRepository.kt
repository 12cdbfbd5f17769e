package com.zalnetra.app.portal

import com.zalnetra.app.BuildConfig
import com.zalnetra.app.auth.CredentialStore
import com.zalnetra.platformapi.OkHttpPublicRatesApi
import com.zalnetra.platformapi.PaymentMethods
import com.zalnetra.platformapi.PlatformApiException
import com.zalnetra.platformapi.PortalAnnouncement
import com.zalnetra.platformapi.PortalApi
import com.zalnetra.platformapi.PortalBalance
import com.zalnetra.platformapi.PortalCallRecord
import com.zalnetra.platformapi.PortalFx
import com.zalnetra.platformapi.PortalMe
import com.zalnetra.platformapi.PortalPayment
import com.zalnetra.platformapi.PublicRatesApi
import com.zalnetra.platformapi.RatesSnapshot

/**
 * Business façade the portal screens call. It hides the token mint / retry dance and surfaces
 * API failures as a [LoadResult] instead of letting a [PlatformApiException] escape into the UI.
 *
 *
 * @param credentialStore the stored login; the default session is built from it.
 * @param api the platform API client.
 * @param ratesApi the anonymous rates client (used without a session).
 */
class PortalRepository(
    private val credentialStore: CredentialStore,
    private val api: PortalApi = PortalGraph.api,
    private val ratesApi: PublicRatesApi = OkHttpPublicRatesApi(BuildConfig.ZALNETRA),
    private val session: () -> PortalSession = { PortalGraph.session(credentialStore) },
) {

    /** Everything the Home screen needs. */
    data class HomeData(
        val me: PortalMe,
        val balance: PortalBalance,
        val fx: PortalFx? = null,
        val announcements: List<PortalAnnouncement> = emptyList(),
    )

    /** Everything the Wallet screen needs. */
    data class WalletData(
        val me: PortalMe,
        val balance: PortalBalance,
        val methods: PaymentMethods,
        val payments: List<PortalPayment>,
        val fx: PortalFx? = null,
    )

    /** Recent calls from the backend's call log. */
    fun loadRecents(): LoadResult<List<PortalCallRecord>> = load { token ->
        api.recentCalls(token)
    }

    /** Live public rates (anonymous). */
    fun loadRates(query: String? = null): LoadResult<RatesSnapshot> = try {
        // The rates call needs no session, so this result is never GuestMode. Only
        // PlatformApiException is mapped; any other exception reaches the caller.
        LoadResult.Success(ratesApi.rates(query))
    } catch (e: PlatformApiException) {
        LoadResult.Failure(e.kind)
    }

    // Only me and balance are required, and either failing fails the whole load. fx and
    // announcements fall back to null or an empty list. Their runCatching also swallows
    // TOKEN_EXPIRED, so an expiry there never triggers the session's retry. fresh reaches only the
    // balance call.
    fun loadHome(fresh: Boolean = false): LoadResult<HomeData> = load { token ->
        HomeData(
            me = api.me(token),
            balance = api.balance(token, fresh),
            fx = runCatching { api.fx(token) }.getOrNull(),
            announcements = runCatching { api.announcements(token) }.getOrDefault(emptyList()),
        )
    }

    // Every call except fx is required. balance is read without the fresh flag here.
    fun loadWallet(): LoadResult<WalletData> = load { token ->
        WalletData(
            me = api.me(token),
            balance = api.balance(token),
            methods = api.paymentMethods(token),
            payments = api.payments(token),
            fx = runCatching { api.fx(token) }.getOrNull(),
        )
    }

    /**
     * Run a block against an authed session, mapping a guest-mode absence to [LoadResult.GuestMode]
     * and any API failure to [LoadResult.Failure].
     */
    private fun <T> load(block: (token: String) -> T): LoadResult<T> {
        // session() is invoked again on every load, so the token cache lasts only as long as the
        // session it returns.
        return when (val r = session().run(block)) {
            is PortalSession.Result.Success -> LoadResult.Success(r.data)
            is PortalSession.Result.GuestMode -> LoadResult.GuestMode
            is PortalSession.Result.Failure -> LoadResult.Failure(r.kind)
        }
    }

    // The result is re-declared so screens do not depend on PortalSession. out T lets GuestMode
    // and Failure, typed Nothing, serve as any LoadResult<T>.
    sealed interface LoadResult<out T> {
        data class Success<T>(val data: T) : LoadResult<T>
        data object GuestMode : LoadResult<Nothing>
        data class Failure(val kind: PlatformApiException.Kind) : LoadResult<Nothing>
    }
}
