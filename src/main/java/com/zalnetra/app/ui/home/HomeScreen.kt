package com.zalnetra.app.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.ui.Screen
import com.zalnetra.app.ui.common.PortalErrorNotice
import com.zalnetra.app.ui.common.PortalLoading
import com.zalnetra.app.ui.rates.RatesScreen
import com.zalnetra.app.ui.topup.baseCurrency
import com.zalnetra.app.ui.topup.baseRateToUsd
import com.zalnetra.callkernel.PhoneNumberFormatter
import com.zalnetra.platformapi.PortalBalance
import com.zalnetra.platformapi.PortalFx
import java.util.Locale
import kotlin.math.roundToLong

/** The business website. */
private const val BUSINESS_URL = "https://business.example"
/** How long to keep the "Copied" confirmation visible. */
private const val COPIED_DWELL_MS = 2000L

// Light ink and fills for the hero card.
private val HeroInk = Color.White
private val HeroInkSoft = Color.White.copy(alpha = 0.78f)
private val HeroGhostFill = Color.White.copy(alpha = 0.16f)
private val HeroChipFill = Color.White.copy(alpha = 0.14f)

private val numberFormatter = PhoneNumberFormatter()

@Composable
fun HomeScreen(
    modifier: Modifier = Modifier,
    onOpen: (Screen) -> Unit = {},
) {
    val app = LocalContext.current.applicationContext as ZalnetraApplication
    val store = app.portalStore
    val scope = rememberCoroutineScope()
    val state by store.home.collectAsState()
    // Whether the rates sheet is open over the dashboard.
    var ratesOpen by remember { mutableStateOf(false) }

    // Keyed on Unit, this runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { store.onHomeVisible() }

    if (ratesOpen) {
        // Non-USD balances reach the rates sheet as null.
        val usd = state.data?.let { it.balance?.let(::usdBalance) }
        RatesScreen(
            usdBalance = usd,
            onBack = { ratesOpen = false },
            modifier = modifier,
        )
        // Returning here keeps the dashboard out of composition while the rates sheet is open.
        return
    }

    val data = state.data
    val error = state.error
    // Loaded data wins over guest and error states, so a failed refresh keeps the last dashboard
    // on screen.
    when {
        data != null -> HomeContent(
            data = data,
            onShowRates = { ratesOpen = true },
            onOpen = onOpen,
            modifier = modifier,
        )
        state.guest -> GuestHome(
            onShowRates = { ratesOpen = true },
            modifier = modifier,
        )
        error != null -> PortalErrorNotice(
            error,
            onRetry = { store.refreshHome() },
            modifier = modifier,
        )
        else -> PortalLoading(modifier)
    }
}

/**
 * The call-credit balance in USD, or null when there is no balance or it is held in another
 * currency.
 */
fun usdBalance(balance: PortalBalance?): Double? =
    if (balance != null && balance.currency.uppercase(Locale.US) == "USD") balance.balance else null

/**
 * The USD balance converted to the FX base currency, plus that currency's code, or null when
 * there is no USD balance, the base currency is already USD, or no rate is known.
 */
fun localEquivalent(balance: PortalBalance?, fx: PortalFx): Pair<Long, String>? {
    val usd = usdBalance(balance) ?: return null
    val code = baseCurrency(fx)
    if (code.uppercase(Locale.US) == "USD") return null
    // The USD amount is divided by the rate and rounded to the nearest whole unit, so 10 USD at a
    // rate of 0.5 gives 20.
    return baseRateToUsd(fx)?.let { (usd / it).roundToLong() to code }
}

/**
 * Whole minutes the USD balance buys at the given per-minute rate. Null when the balance or rate
 * is unknown, the rate is not positive, or the balance buys less than a minute.
 */
fun talkTime(balanceUsd: Double?, rate: TalkTimeRate?): TalkTime? {
    // A rate of zero or less is rejected so the division never yields infinite or negative
    // minutes.
    if (balanceUsd == null || rate == null || rate.usdPerMinute <= 0.0) return null
    // toInt truncates toward zero, so a 5.0 USD balance at 0.12 per minute gives 41 minutes, not
    // 42.
    val minutes = (balanceUsd / rate.usdPerMinute).toInt()
    return if (minutes > 0) TalkTime(minutes, rate.destination) else null
}
