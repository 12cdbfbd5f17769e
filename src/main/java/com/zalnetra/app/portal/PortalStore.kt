package com.zalnetra.app.portal

import android.content.Context
import com.zalnetra.platformapi.PortalBalance
import com.zalnetra.platformapi.PortalCallRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex

/**
 * In-memory source of truth for the portal data the tabs render. Exposed as
 * [StateFlow]s, primed from [PortalCache] on creation so tabs and the top
 * balance show last-known values at once, then refreshed from the portal.
 * Each refresh reports a definite state to its flow (loaded, signed-out guest,
 * or an error kind), persisting only the surfaces the portal confirmed.
 *
 * Refreshes are deduplicated by a per-endpoint cooldown and mutex, so
 * triggers can fire freely.
 */
class PortalStore(
    context: Context,
    private val repository: PortalRepository,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate),
    private val now: () -> Long = { System.currentTimeMillis() },
) {
    private val cache = PortalCache(context)

    private val _balance = MutableStateFlow(Feed<PortalBalance?>())
    private val _recents = MutableStateFlow(Feed<List<PortalCallRecord>?>())
    private val _wallet = MutableStateFlow(Feed<PortalRepository.WalletData?>())
    private val _home = MutableStateFlow(Feed<PortalRepository.HomeData?>())

    val balance: StateFlow<Feed<PortalBalance?>> = _balance.asStateFlow()
    val recents: StateFlow<Feed<List<PortalCallRecord>?>> = _recents.asStateFlow()
    val wallet: StateFlow<Feed<PortalRepository.WalletData?>> = _wallet.asStateFlow()
    val home: StateFlow<Feed<PortalRepository.HomeData?>> = _home.asStateFlow()

    private val lastFetched = mutableMapOf<String, Long>()
    private val inFlight = mutableMapOf<String, Mutex>()

    init {
        // Prime from disk so the first frame is real data, not a spinner.
        scope.launch(Dispatchers.IO) {
            // Only balance and recents are primed from disk; wallet and home start empty until
            // their first load.
            cache.readBalance()?.let { b -> _balance.update { it.copy(data = b) } }
            cache.readRecents()?.let { r -> _recents.update { it.copy(data = r) } }
        }
    }

    // ----- triggers (called by the UI; each throttles on its own) -----

    fun onHomeVisible() = refreshHome(force = false)
    fun onRecentsVisible() = refreshRecents(force = false)
    fun onWalletVisible() = refreshWallet(force = false)

    // ----- explicit refreshes -----

    fun refreshHome(force: Boolean = true, fresh: Boolean = false) =
        fetch("home", force, _home) { repository.loadHome(fresh) }

    fun refreshRecents(force: Boolean = true) =
        fetch("recents", force, _recents) { repository.loadRecents() }

    /** Called on finishing a call: re-fetch history, re-check the balance
     *  once, then re-fetch history again after a short delay. */
    fun onCallFinished() {
        refreshRecents(force = true)
        scope.launch {
            revalidateBalance()
            // The second recents refresh is forced past the cooldown, but it is still dropped if
            // the first one holds the mutex past this delay.
            delay(CDR_SETTLE_MS)
            refreshRecents(force = true)
        }
    }

    fun refreshWallet(force: Boolean = true) =
        fetch("wallet", force, _wallet) { repository.loadWallet() }

    /** One `fresh` home load, independent of the cooldown. Returns the
     *  balance held by the store once that load has been applied. */
    suspend fun revalidateBalance(): PortalBalance? {
        // This skips the mutex and the cooldown, and never sets `refreshing`. A successful result
        // still stamps "home" in lastFetched, which defers the next onHomeVisible by a minute.
        apply("home", withContext(Dispatchers.IO) { repository.loadHome(true) }, _home)
        return _balance.value.data
    }

    /** Drops the disk cache, the cooldowns and all in-memory data; loads still running are not applied. */
    fun clear() {
        scope.coroutineContext.cancelChildren()
        inFlight.clear()
        cache.clear()
        // With the cooldowns reset, the next visible trigger fetches at once.
        lastFetched.clear()
        _balance.value = Feed()
        _recents.value = Feed()
        _wallet.value = Feed()
        _home.value = Feed()
    }

    // ----- internals -----

    private fun <T> fetch(
        key: String,
        force: Boolean,
        flow: MutableStateFlow<Feed<T?>>,
        load: () -> PortalRepository.LoadResult<T>,
    ) {
        if (!force && isFresh(key)) return
        val mutex = inFlight.getOrPut(key) { Mutex() }
        // tryLock never suspends, so a second trigger for a key that is already loading is dropped
        // rather than queued behind it.
        if (!mutex.tryLock()) return // already refreshing
        // This is set before launch so collectors see `refreshing` right away.
        flow.update { it.copy(refreshing = true) }
        scope.launch {
            try {
                val result = withContext(Dispatchers.IO) { load() }
                apply(key, result, flow)
            } finally {
                flow.update { it.copy(refreshing = false) }
                mutex.unlock()
            }
        }
    }

    /** Map a [PortalRepository.LoadResult] onto the flow. Only a real success
     *  resets the cooldown and persists; a failure mustn't make the store look
     *  freshly fetched. */
    private fun <T> apply(
        key: String,
        result: PortalRepository.LoadResult<T>,
        flow: MutableStateFlow<Feed<T?>>,
    ) {
        when (result) {
            is PortalRepository.LoadResult.Success -> {
                lastFetched[key] = now()
                // Success replaces the whole Feed, clearing any earlier guest flag or error. It
                // carries `refreshing` over so the `finally` in fetch stays the only place that
                // clears it.
                flow.update { Feed(data = result.data, refreshing = it.refreshing) }
                persist(result.data)
            }
            is PortalRepository.LoadResult.GuestMode ->
                // Signed out: drop the data and keep it off disk.
                flow.update { Feed(refreshing = it.refreshing, guest = true) }
            is PortalRepository.LoadResult.Failure ->
                flow.update { it.copy(error = result.kind) }
        }
    }

    private fun persist(data: Any?) {
        when (data) {
            is PortalRepository.HomeData -> publishBalance(data.balance)
            // The wallet carries a balance too; publish it as well.
            is PortalRepository.WalletData -> {
                publishBalance(data.balance)
                cache.writePayments(data.payments)
            }
            is List<*> -> cache.writeRecents(data as List<com.zalnetra.platformapi.PortalCallRecord>)
            else -> Unit
        }
    }

    private fun publishBalance(balance: com.zalnetra.platformapi.PortalBalance) {
        // A confirmed home or wallet load implies a signed-in user, so any guest flag or error on
        // the balance flow is cleared.
        _balance.update { it.copy(data = balance, guest = false, error = null) }
        cache.writeBalance(balance)
    }

    private fun isFresh(key: String): Boolean {
        val last = lastFetched[key] ?: return false
        // For example, with a fetch stamped at t=0, a trigger at 59,999 ms is skipped and one at
        // 60,000 ms fetches.
        return now() - last < FRESH_FOR_MS
    }

    private companion object {
        const val FRESH_FOR_MS = 60_000L
        // The CDR lags the call; refresh again once it should have settled.
        const val CDR_SETTLE_MS = 2_500L
    }
}
