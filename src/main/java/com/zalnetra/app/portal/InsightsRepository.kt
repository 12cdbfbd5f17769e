package com.zalnetra.app.portal

import android.content.Context
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.auth.CredentialStore
import com.zalnetra.platformapi.PlatformApiException
import com.zalnetra.platformapi.PortalApi
import com.zalnetra.platformapi.PortalCallRecord
import com.zalnetra.platformapi.PortalCallSummary
import com.zalnetra.platformapi.PortalReferral
import java.util.concurrent.ConcurrentHashMap

/**
 * The portal data the home screen and insights screen render, cached in
 * memory for the instance's lifetime.
 *
 * [loadInsights] loads a window's call summary plus recent calls.
 * [loadSummary] loads a summary only. [loadReferral] loads the member's
 * referral.
 */
class InsightsRepository(
    private val credentialStore: CredentialStore,
    private val api: PortalApi = PortalGraph.api,
) {
    /**
     * One recent-calls list shared by every window. Volatile so a list stored by a loading thread
     * is seen by readers on other threads.
     */
    @Volatile
    private var calls: List<PortalCallRecord>? = null

    @Volatile
    private var referral: PortalReferral? = null

    /** Cached call summaries, keyed by the window they were fetched for.
     * [summaryFetchedAtMs] records when [loadSummary] fetched each, so
     * [summaryIsFresh] can tell a fresh cache from a stale one. */
    private val summaries = ConcurrentHashMap<Int, PortalCallSummary>()
    /**
     * Only loadSummary writes here. A summary stored by loadInsights has no stamp, so
     * summaryIsFresh is false for it unless loadSummary also fetched that window.
     */
    private val summaryFetchedAtMs = ConcurrentHashMap<Int, Long>()

    /** Whether the summary for [days] was fetched by [loadSummary] within [FRESH_FOR_MS]. */
    fun summaryIsFresh(days: Int): Boolean =
        (summaryFetchedAtMs[days]?.let { System.currentTimeMillis() - it < FRESH_FOR_MS } ?: false)

    /** The last-fetched call summary for [days], or null if none yet. */
    fun cachedSummary(days: Int): PortalCallSummary? = summaries[days]

    /** The last-fetched summary plus recent calls for [days], or null if the
     * window has no summary yet. */
    fun cachedInsights(days: Int): InsightsData? {
        // The calls are not keyed by window, so every window pairs its own summary with the same
        // last-fetched list.
        val summary = summaries[days] ?: return null
        return InsightsData(summary = summary, calls = calls.orEmpty())
    }

    fun cachedReferral(): PortalReferral? = referral

    /** Load the selected window's call summary plus recent calls. If the
     * recent-calls request fails, the last cached calls (or none) are used;
     * a call-summary failure still fails the whole load. */
    fun loadInsights(days: Int): PortalRepository.LoadResult<InsightsData> =
        load { token ->
            val summary = api.callSummary(token, days).also { summaries[days] = it }
            // Only PlatformApiException falls back here; any other exception from recentCalls
            // still escapes and fails the load.
            val recentCalls = try {
                // The shared list is replaced only when the request succeeds; a failure keeps the
                // previous list.
                api.recentCalls(token, RECENT_CALLS_LIMIT).also { calls = it }
            } catch (_: PlatformApiException) { calls.orEmpty() }
            InsightsData(summary = summary, calls = recentCalls)
        }

    /** Load one call summary. Stamps the fetch time too, for [summaryIsFresh]. */
    fun loadSummary(days: Int = HOME_WINDOW_DAYS): PortalRepository.LoadResult<PortalCallSummary> =
        load { token ->
            api.callSummary(token, days).also {
                summaries[days] = it
                // Runs only after callSummary returns, so a failed fetch never refreshes the
                // stamp.
                summaryFetchedAtMs[days] = System.currentTimeMillis()
            }
        }

    /** Load the signed-in member's referral. */
    fun loadReferral(): PortalRepository.LoadResult<PortalReferral> = load { token ->
        api.referral(token).also { referral = it }
    }

    /**
     * Runs block with the session's token and maps the session's three outcomes one-to-one onto
     * LoadResult.
     */
    private fun <T> load(block: (String) -> T): PortalRepository.LoadResult<T> =
        when (val result = PortalGraph.session(credentialStore).run(block)) {
            is PortalSession.Result.Success ->
                PortalRepository.LoadResult.Success(result.data)
            is PortalSession.Result.GuestMode ->
                PortalRepository.LoadResult.GuestMode
            is PortalSession.Result.Failure ->
                PortalRepository.LoadResult.Failure(result.kind)
        }

    data class InsightsData(
        val summary: PortalCallSummary,
        val calls: List<PortalCallRecord>,
    )

    companion object {
        const val HOME_WINDOW_DAYS = 30

        /** The day ranges the insights screen offers; each has its own call
         * summary. */
        val WINDOWS = listOf(7, 30, 90)

        /** How long a summary fetched by [loadSummary] counts as fresh. */
        const val FRESH_FOR_MS = 60_000L
        /**
         * Requested count of recent calls, independent of the selected window.
         */
        private const val RECENT_CALLS_LIMIT = 20

        @Volatile
        private var instance: InsightsRepository? = null

        /**
         * The shared repository for [context]'s process, created on first
         * call and reused afterwards.
         */
        fun get(context: Context): InsightsRepository =
            instance ?: synchronized(this) {
                // Rechecked under the lock so racing first calls build one instance. The first
                // context's application supplies the credential store; it must be a
                // ZalnetraApplication or the cast throws.
                instance ?: InsightsRepository(
                    credentialStore = (context.applicationContext as ZalnetraApplication)
                        .callGraph
                        .credentialStore,
                ).also { instance = it }
            }

        /** Drops the shared repository and its cached figures, so the next account starts empty. */
        fun forget() {
            instance = null
        }
    }
}
