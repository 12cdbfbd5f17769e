package com.zalnetra.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.withStyle
import com.zalnetra.app.R
import com.zalnetra.app.ui.Gradients
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.Eyebrow
import com.zalnetra.app.ui.money.moneyParts
import com.zalnetra.platformapi.PortalBalance

private val HeroInk = Color.White
/**
 * Translucent white lets the gradient show through; the chip fill at 14% only tints it.
 */
private val HeroInkSoft = Color.White.copy(alpha = 0.78f)
private val HeroChipFill = Color.White.copy(alpha = 0.14f)

/** Talk time: the minutes available and the destination they apply to. */
data class TalkTime(val minutes: Int, val destination: String)

/** The gradient balance hero card. */
@Composable
fun BalanceHero(
    balance: PortalBalance,
    time: TalkTime?,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    onTopUp: (() -> Unit)? = null,
    onRates: (() -> Unit)? = null,
    onSupport: (() -> Unit)? = null,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Spacing.heroRadius))
            .background(Gradients.balanceHero)
            .padding(Spacing.cardPadding),
    ) {
        Eyebrow(
            text = stringResource(R.string.home_hero_eyebrow),
            color = HeroInkSoft,
        )

        Spacer(Modifier.height(Spacing.sm))

        HeroAmount(balance)

        // The chip is skipped when both inputs are null, since joining an empty list would leave
        // an empty pill.
        if (time != null || subtitle != null) {
            Spacer(Modifier.height(Spacing.sm + Spacing.xs))
            TalkTimeChip(time = time, subtitle = subtitle)
        }

        // The action row appears only when all three callbacks are given; if any one is null, none
        // of the buttons are drawn.
        if (onTopUp != null && onRates != null && onSupport != null) {
            Spacer(Modifier.height(Spacing.md))
            // Three equal-width actions; top-up is the primary one.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                verticalAlignment = Alignment.Top,
            ) {
                HeroAction(
                    label = stringResource(R.string.home_hero_topup),
                    onClick = onTopUp,
                    primary = true,
                    modifier = Modifier.weight(1f),
                )
                HeroAction(
                    label = stringResource(R.string.home_hero_rates),
                    onClick = onRates,
                    modifier = Modifier.weight(1f),
                )
                HeroAction(
                    label = stringResource(R.string.home_hero_support),
                    onClick = onSupport,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

// The currency symbol is drawn at half size and raised, so the digits read first;
// the currency code follows the digits, separated by a space, at the same reduced
// size but on the baseline.
@Composable
private fun HeroAmount(balance: PortalBalance) {
    val parts = moneyParts(balance.balance, balance.currency)
    val display = MaterialTheme.typography.displayLarge
    val symbolStyle = SpanStyle(
        color = HeroInkSoft,
        fontSize = display.fontSize * 0.5f,
        fontWeight = FontWeight.Bold,
        baselineShift = BaselineShift(0.6f),
    )
    // maxLines = 1 keeps a long amount on a single line instead of wrapping the hero.
    Text(
        text = buildAnnotatedString {
            // A null symbol or code adds nothing, so the amount may be bare digits.
            parts.symbol?.let {
                withStyle(symbolStyle) { append(it) }
            }
            append(parts.digits)
            parts.code?.let {
                // The code reuses the reduced symbol size but sits on the baseline; the leading
                // space keeps it apart from the digits.
                withStyle(symbolStyle.copy(baselineShift = BaselineShift.None)) {
                    append(" $it")
                }
            }
        },
        style = display,
        color = HeroInk,
        maxLines = 1,
    )
}

@Composable
private fun TalkTimeChip(time: TalkTime?, subtitle: String?) {
    // Split the minutes into hours and remaining minutes.
    val talkPart = time?.let {
        // For 135 minutes this gives 2 hours and 15 minutes. Under 60 minutes only the minutes
        // plural is used.
        val hours = it.minutes / 60
        val minutes = it.minutes % 60
        // With whole hours the minutes part is still shown, so 120 minutes reads as 2 hours and 0
        // minutes.
        val spoken = if (hours > 0) {
            "${pluralStringResource(R.plurals.home_talktime_hours, hours, hours)} " +
                pluralStringResource(R.plurals.home_talktime_minutes, minutes, minutes)
        } else {
            pluralStringResource(R.plurals.home_talktime_minutes, minutes, minutes)
        }
        stringResource(R.string.home_hero_talktime, spoken, it.destination)
    }
    // The talk time and the subtitle share one chip.
    val talkText = listOfNotNull(talkPart, subtitle).joinToString(" · ")

    Text(
        text = talkText,
        style = MaterialTheme.typography.bodySmall,
        color = HeroInk,
        modifier = Modifier
            .clip(RoundedCornerShape(Spacing.pill))
            .background(HeroChipFill)
            .padding(horizontal = Spacing.sm + Spacing.xs, vertical = Spacing.sm),
    )
}
