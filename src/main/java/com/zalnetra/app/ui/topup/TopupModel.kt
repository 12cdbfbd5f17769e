package com.zalnetra.app.ui.topup

import com.zalnetra.platformapi.FxCurrency
import com.zalnetra.platformapi.PortalFx
import com.zalnetra.platformapi.PortalMe
import kotlin.comparisons.compareBy
import kotlin.math.roundToInt

/*
 * Pure, Android-free logic for the Top up screen, kept out of the composables
 * so it can be unit-tested on its own.
 *
 * The money math here is only (a) presentational presets derived from the
 * FX table and (b) client-side guards (amount > 0, within the configured
 * min/max, details looking sane).
 */

/** Base currency of the FX table, falling back to KES. */
fun baseCurrency(fx: PortalFx?): String {
    val b = fx?.base
    return if (b.isNullOrBlank()) "KES" else b
}

/** The base currency's live USD rate, or null if it has no positive rate. */
fun baseRateToUsd(fx: PortalFx?): Double? {
    val base = baseCurrency(fx)
    val row = fx?.currencies?.firstOrNull { it.code == base } ?: return null
    val r = row.rateToUsd
    return if (r != null && r > 0) r else null
}

/** Anchor USD values for the M-Pesa preset chips (≈$5/$10/$20). */
val USD_ANCHORS = listOf(5, 10, 20)

/**
 * M-Pesa preset chips in the base currency, each tagged with its "≈ $N" anchor.
 * With no live rate the amounts can't be derived, so the chips fall back to
 * fixed unlabelled values.
 */
fun mpesaPresets(fx: PortalFx?): List<MpesaPreset> {
    val rate = baseRateToUsd(fx)
    return if (rate != null) {
        // rateToUsd is USD per base unit, so dividing gives the base amount. At a rate of 0.008,
        // the $5 anchor becomes 5 / 0.008 = 625.
        USD_ANCHORS.map { usd -> MpesaPreset((usd / rate).roundToInt().toDouble(), usd) }
    } else {
        STATIC_BASE_PRESETS.map { MpesaPreset(it, null) }
    }
}

private val STATIC_BASE_PRESETS = listOf(500.0, 1000.0, 2000.0)

/** The effective M-Pesa floor — the higher of the account's minimum top-up and the configured M-Pesa minimum. */
fun mpesaMin(me: PortalMe, fx: PortalFx?): Double = maxOf(me.minTopup, fx?.limits?.mpesaMin ?: 0.0)

/** The M-Pesa ceiling, or null when the config has no positive one. */
fun mpesaMax(fx: PortalFx?): Double? = fx?.limits?.mpesaMax?.takeIf { it > 0 }

/** The card ceiling, or null when the config has no positive one. */
fun cardMax(fx: PortalFx?): Double? = fx?.limits?.cardMax?.takeIf { it > 0 }

/** Smallest amount accepted on the card leg. */
const val CARD_MIN_AMOUNT = 1.0

/**
 * The currencies the card leg can pay in: every non-base currency with a
 * rate, with USD pinned first and the rest by code. Falls back to a single
 * USD entry so the leg still renders when the table has none.
 */
fun cardCurrencies(fx: PortalFx?): List<FxCurrency> {
    val base = baseCurrency(fx)
    val list = fx?.currencies
        ?.filter { it.code != base && it.rateToUsd != null }
        ?.sortedWith(compareBy({ it.code != "USD" }, { it.code }))
    return if (list.isNullOrEmpty()) listOf(FxCurrency("USD", 1.0, "$")) else list
}

/**
 * Which rail to pre-select. `preferred.method` is only a hint and never routes
 * to a disabled leg. With no preferred method, the suggested currency decides:
 * non-base ⇒ card, otherwise M-Pesa.
 */
fun initialMethod(fx: PortalFx?, mpesaEnabled: Boolean, cardEnabled: Boolean): TopupMethod {
    val preferred: TopupMethod? = when (fx?.preferred?.method.orEmpty()) {
        "card" -> TopupMethod.CARD
        "mpesa" -> TopupMethod.MPESA
        else -> null
    }
    val method = preferred ?: run {
        val suggested = fx?.suggested
        if (suggested.isNullOrBlank() || suggested == baseCurrency(fx)) TopupMethod.MPESA else TopupMethod.CARD
    }
    // If the hinted leg is disabled, card wins when enabled. Otherwise M-Pesa is returned even
    // when it is disabled too.
    return when {
        method == TopupMethod.CARD && cardEnabled -> TopupMethod.CARD
        method == TopupMethod.MPESA && mpesaEnabled -> TopupMethod.MPESA
        cardEnabled -> TopupMethod.CARD
        else -> TopupMethod.MPESA
    }
}

/**
 * Default the card currency dropdown to the preferred currency, else the
 * suggested currency (unless it is the base), else the first offered option.
 * A wanted currency that isn't offered is ignored.
 */
fun initialCardCurrency(fx: PortalFx?): String {
    val offered = cardCurrencies(fx).map { it.code }
    val fromPreferred = fx?.preferred?.currency
    // The base currency is never offered on the card leg, so a base suggestion cannot match
    // anyway.
    val fromSuggested = fx?.suggested?.takeIf { it != baseCurrency(fx) }
    val wanted = fromPreferred ?: fromSuggested
    // cardCurrencies never returns an empty list, so first() has an element to take.
    return if (wanted != null && wanted in offered) wanted else offered.first()
}

/** A code's symbol for labelling, falling back to the code. */
fun symbolFor(fx: PortalFx?, code: String): String {
    val row = cardCurrencies(fx).firstOrNull { it.code == code }
    // Once isNullOrBlank is false, both row and symbol are known non-null.
    return if (row?.symbol.isNullOrBlank()) code else row!!.symbol!!
}

/**
 * The USD value of [amount] in the card currency [code], using that
 * currency's rate. Null when there is no rate or the amount isn't positive.
 */
fun usdValue(fx: PortalFx?, code: String, amount: Double): Double? {
    val row = cardCurrencies(fx).firstOrNull { it.code == code }
    val rate = row?.rateToUsd ?: return null
    // The negated comparison also rejects NaN, which `amount <= 0` would let through.
    if (!(amount > 0)) return null
    return amount * rate
}

/** Why [amount] can't be paid yet, or [AmountProblem.NONE]. */
fun checkAmount(amount: Double, min: Double, max: Double?): AmountProblem = when {
    amount <= 0 -> AmountProblem.NOT_ENTERED
    amount < min -> AmountProblem.TOO_SMALL
    max != null && amount > max -> AmountProblem.TOO_LARGE
    else -> AmountProblem.NONE
}

/**
 * Whether the card details are filled in enough to enable Pay. A light client
 * guard that only rules out obvious junk.
 */
fun detailsLookValid(fullName: String, email: String): Boolean =
    fullName.isNotBlank() && email.trim().matches(EMAIL_RE)

/** Keep only digits and `+`, at most 15 characters. */
fun sanitisePhone(input: String): String {
    // The 15-character cap counts a leading '+'.
    return input.filter { it.isDigit() || it == '+' }.take(15)
}

/** Allow a single numeric amount with an optional decimal point. */
fun sanitiseAmount(input: String): String {
    val s = input.filter { it.isDigit() || it == '.' }
    val dot = s.indexOf('.')
    // Without a decimal point the whole part is capped at 9 digits.
    if (dot < 0) return s.take(9)
    // The first dot is kept and every later dot is dropped, so "1.2.3" becomes "1.23". With a dot
    // the cap rises to 12 characters.
    return (s.substring(0, dot + 1) + s.substring(dot + 1).filter { it != '.' }).take(12)
}

private val EMAIL_RE = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")
