package com.zalnetra.app.ui.money

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import com.zalnetra.app.ui.Gradients
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics
import java.util.Locale

/**
 * Money display. Amounts are grouped with Locale.US. USD renders with the "$" glyph
 * (e.g. "$1,234.56"); any other code renders trailing (e.g. "500 PTS"). Whole‑number amounts drop the
 * trailing ".00" when [dropWholeDecimals] is set, otherwise "%,.2f" is used; the flag defaults to off.
 */

private const val USD = "USD"

/**
 * Groups the digits of a numeric string: "125000.00" → "125,000"; "12.5" → "12.50". A string that
 * isn't a number is returned unchanged.
 */
fun groupedAmount(raw: String): String =
    raw.toDoubleOrNull()?.let { moneyParts(it, null, true).digits } ?: raw

/** Splits an amount into its symbol, grouped digits and currency code; a null or blank currency means USD. */
fun moneyParts(amount: Double, currency: String?, dropWholeDecimals: Boolean = false): MoneyParts {
    // Uppercasing first lets "usd" also take the "$" form; null, empty or whitespace-only codes
    // fall back to USD.
    val resolved = currency?.uppercase(Locale.US)?.takeIf { it.isNotBlank() } ?: USD
    // NaN and infinities fail this test (their remainder is NaN), so they always go through
    // "%,.2f". Negative zero passes and prints "0".
    val digits = if (dropWholeDecimals && amount % 1.0 == 0.0) {
        String.format(Locale.US, "%,d", amount.toLong())
    } else {
        // Always two decimals: 12.5 → "12.50", 1234.5 → "1,234.50".
        String.format(Locale.US, "%,.2f", amount)
    }
    // USD carries no code, so groupedMoney adds no trailing suffix for it.
    return if (resolved == USD) MoneyParts(symbol = "$", digits = digits, code = null)
    else MoneyParts(symbol = null, digits = digits, code = resolved)
}

/** The full amount as one string: "$1,234.56" for USD, "500 PTS" for other codes. */
fun groupedMoney(amount: Double, currency: String?, dropWholeDecimals: Boolean = false): String {
    val p = moneyParts(amount, currency, dropWholeDecimals)
    val magnitude = (p.symbol ?: "") + p.digits
    // The code follows after one space, as in "500 PTS"; the symbol, when present, sits directly
    // before the digits.
    return if (p.code != null) "$magnitude ${p.code}" else magnitude
}

/** The money touch‑target floor — [Spacing.minTouchTarget] + [Spacing.sm]. */
private val MoneyButtonHeight = Spacing.minTouchTarget + Spacing.sm

/** The loading spinner — [Spacing.md]+[Spacing.xs]. */
private val SpinnerSize = Spacing.md + Spacing.xs

private val SpinnerStroke = Spacing.hairline * 2

/** The money action‑button — money gradient when enabled, with a [Spacing.pill] shape at [MoneyButtonHeight].
 * Not clickable while disabled or loading. */
@Composable
fun MoneyButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
) {
    // Loading blocks taps even while enabled, so a pending action can't be fired twice.
    val clickable = enabled && !loading
    // The fill follows only [enabled], so a loading button keeps the money gradient.
    val fill = if (enabled) Gradients.money else SolidColor(MaterialTheme.semantics.line)
    // Label and spinner colour — dim when disabled.
    val ink = if (enabled) Gradients.onMoney else MaterialTheme.semantics.dim
    Box(
        modifier = modifier
            .heightIn(min = MoneyButtonHeight)
            .clip(RoundedCornerShape(Spacing.pill))
            .background(fill)
            .clickable(enabled = clickable, role = Role.Button, onClick = onClick)
            .padding(horizontal = Spacing.md),
        contentAlignment = Alignment.Center,
    ) {
        // The spinner replaces the label; the minimum height keeps the button from shrinking.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(SpinnerSize),
                strokeWidth = SpinnerStroke,
                color = ink,
            )
        } else {
            Text(
                text = text,
                style = MaterialTheme.typography.labelLarge,
                color = ink,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
        }
    }
}
