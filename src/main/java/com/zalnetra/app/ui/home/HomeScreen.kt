/*
 * Renders the signed-in home dashboard and picks what to show from the portal store's home state.
 * HomeScreen collects that state, asks the store once per entry to load it, and chooses among the
 * rates sheet, the full dashboard, a guest screen, an error notice with retry, or a loading
 * indicator. HomeContent stacks the balance hero, a welcome card for empty balances, undismissed
 * announcements, the account-number card with copy, and several promo and collapsible info
 * sections. The pure helpers usdBalance, localEquivalent and talkTime derive the hero's figures
 * from the balance and FX data. Dismissed announcement ids are persisted through
 * AnnouncementPrefs, and the sections' open flags survive recreation.
 */
package com.zalnetra.app.ui.home

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.zalnetra.app.R
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.portal.AnnouncementPrefs
import com.zalnetra.app.portal.PortalRepository
import com.zalnetra.app.ui.Gradients
import com.zalnetra.app.ui.LocalBottomInset
import com.zalnetra.app.ui.Screen
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.AppearanceCard
import com.zalnetra.app.ui.common.Eyebrow
import com.zalnetra.app.ui.common.GuestNotice
import com.zalnetra.app.ui.common.PortalErrorNotice
import com.zalnetra.app.ui.common.PortalLoading
import com.zalnetra.app.ui.common.PrimaryButton
import com.zalnetra.app.ui.common.RowDivider
import com.zalnetra.app.ui.common.ZalnetraCard
import com.zalnetra.app.ui.insights.CallingSummaryCard
import com.zalnetra.app.ui.money.groupedMoney
import com.zalnetra.app.ui.money.moneyParts
import com.zalnetra.app.ui.onboarding.BrandTile
import com.zalnetra.app.ui.rates.RatesScreen
import com.zalnetra.app.ui.semantics
import com.zalnetra.app.ui.topup.CopyChip
import com.zalnetra.app.ui.topup.baseCurrency
import com.zalnetra.app.ui.topup.baseRateToUsd
import com.zalnetra.callkernel.PhoneNumberFormatter
import com.zalnetra.platformapi.PortalAnnouncement
import com.zalnetra.platformapi.PortalBalance
import com.zalnetra.platformapi.PortalFx
import java.util.Locale
import kotlin.math.roundToLong
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The business website. */
private const val BUSINESS_URL = "https://business.example"
/** How long to keep the "Copied" confirmation visible. */
private const val COPIED_DWELL_MS = 2000L

// Light ink and fills for the hero card.
private val HeroInk = Color.White
/**
 * The hero sits on a gradient, so secondary text and fills are white at reduced alpha rather than
 * theme colours; the ghost fill is slightly stronger than the chip fill so action buttons stand
 * out from the talk-time chip.
 */
private val HeroInkSoft = Color.White.copy(alpha = 0.78f)
private val HeroGhostFill = Color.White.copy(alpha = 0.16f)
private val HeroChipFill = Color.White.copy(alpha = 0.14f)

/**
 * One formatter is shared at file level by prettyNumber instead of being built on each call or
 * recomposition.
 */
private val numberFormatter = PhoneNumberFormatter()

/**
 * Entry composable for the home tab; onOpen lets the host navigate to other screens, defaulting to
 * a no-op.
 */
@Composable
fun HomeScreen(
    modifier: Modifier = Modifier,
    onOpen: (Screen) -> Unit = {},
) {
    // The cast requires the application object to be a ZalnetraApplication; any other Application
    // subclass throws ClassCastException here.
    val app = LocalContext.current.applicationContext as ZalnetraApplication
    val store = app.portalStore
    val scope = rememberCoroutineScope()
    // Each emission of the store's home flow recomposes the screen, so loading, error, guest and
    // data states all flow through this one value.
    val state by store.home.collectAsState()
    // Whether the rates sheet is open over the dashboard.
    var ratesOpen by remember { mutableStateOf(false) }

    // Keyed on Unit, so it fires once when HomeScreen enters composition and not on recomposition;
    // because it sits above the ratesOpen branch, closing the rates sheet does not trigger it
    // again.
    LaunchedEffect(Unit) { store.onHomeVisible() }

    // While open, the rates sheet replaces the whole dashboard and the early return skips the
    // rest; its back action just flips ratesOpen so the dashboard reappears.
    if (ratesOpen) {
        // Null when the home data has not loaded yet or the balance is not in USD; RatesScreen
        // receives that null as is.
        val usd = state.data?.let { usdBalance(it.balance) }
        RatesScreen(
            balanceUsd = usd,
            onBack = { ratesOpen = false },
            modifier = modifier,
        )
        // Returning here keeps the dashboard and its remembered state out of composition while
        // rates are shown.
        return
    }

    val data = state.data
    val error = state.error
    // Branch order matters: loaded data wins over the guest flag and any error, so a present
    // dashboard stays visible even if a later refresh reports an error; loading shows only when
    // none of the three apply.
    when {
        data != null -> HomeContent(
            data = data,
            onShowRates = { ratesOpen = true },
            onOpen = onOpen,
            modifier = modifier,
        )
        // Guest means no stored login; signing out sends MainActivity back to the sign-in flow.
        state.guest -> GuestHome(
            onSignIn = { app.callGraph.signOut() },
            modifier = modifier,
        )
        // Retry asks the store to refresh; the new state arrives through the collected flow rather
        // than a return value.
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
fun localEquivalent(balance: PortalBalance?, fx: PortalFx?): Pair<Long, String>? {
    // Without a USD balance there is nothing to convert, so the local figure is dropped.
    val usd = usdBalance(balance) ?: return null
    val code = baseCurrency(fx)
    // Locale.US keeps the uppercase comparison stable regardless of the device language; a USD
    // base would only repeat the balance.
    if (code.uppercase(Locale.US) == "USD") return null
    // The USD amount is divided by the rate and rounded to the nearest whole unit, e.g. 10.0 USD
    // at a rate of 0.0025 gives 4000 of the base currency.
    return baseRateToUsd(fx)?.let { (usd / it).roundToLong() to code }
}

/**
 * Whole minutes the USD balance buys at the given per-minute rate. Null when the balance or rate
 * is unknown, the rate is not positive, or the balance buys less than a minute.
 */
fun talkTime(balanceUsd: Double?, rate: TalkTimeRate?): TalkTime? {
    // A zero or negative rate is rejected before dividing.
    if (balanceUsd == null || rate == null || rate.usdPerMinute <= 0.0) return null
    // toInt truncates toward zero, e.g. 5.00 USD at 0.12 per minute is 41.67, giving 41 minutes;
    // 0.05 USD gives 0.41, which becomes 0 and so null.
    val minutes = (balanceUsd / rate.usdPerMinute).toInt()
    // A zero or negative minute count, which a negative balance also produces, yields null so the
    // chip omits talk time.
    return if (minutes > 0) TalkTime(minutes, rate.destination) else null
}

/**
 * Lays out the loaded dashboard; it only runs when HomeData is present, so its fields can be read
 * without the store's loading checks.
 */
@Composable
private fun HomeContent(
    data: PortalRepository.HomeData,
    onShowRates: () -> Unit,
    onOpen: (Screen) -> Unit,
    modifier: Modifier = Modifier,
) {
    // verticalScroll comes before the paddings so the padding scrolls with the content, and the
    // bottom inset is added on top of the regular vertical padding.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Spacing.screen, vertical = Spacing.md)
            // Clear the floating dock.
            .padding(bottom = LocalBottomInset.current),
        verticalArrangement = Arrangement.spacedBy(Spacing.lg),
    ) {
        // When a local rate is known, the balance speaks in local money.
        val holding = usdBalance(data.balance)
        // Null when localEquivalent finds no local figure. BalanceHero then shows the balance
        // alone.
        val localText = localEquivalent(data.balance, data.fx)?.let { (amount, iso) ->
            stringResource(R.string.home_balance_local, groupedMoney(amount.toDouble(), iso, dropWholeDecimals = true))
        }
        // talkTime is null when no minute count can be worked out, and BalanceHero's chip then
        // carries only the local figure.
        BalanceHero(
            balance = data.balance,
            time = talkTime(holding, homeTalkTimeRate()),
            subtitle = localText,
            onTopUp = { onOpen(Screen.TopUp) },
            onRates = onShowRates,
            onSupport = { onOpen(Screen.Support) },
        )

        // Zero money means you cannot call yet - the home screen says so in
        // plain words rather than just showing 0.00.
        if (data.balance.balance <= 0.0) {
            // The check reads the raw number without its currency, so any balance at or below zero
            // shows the welcome card; the formatted account number is passed, or null when the
            // account has none.
            WelcomeCard(
                number = data.me.accountNumber?.let { prettyNumber(it) },
                onTopUp = { onOpen(Screen.TopUp) },
            )
        }

        // Announcements persist their dismissal.
        val context = LocalContext.current
        // Remembered once per composition of HomeContent, so the prefs object is not rebuilt on
        // every recomposition.
        val prefs = remember { AnnouncementPrefs(context) }
        // Seeded from the persisted set; onDismiss replaces it with whatever prefs.dismiss
        // returns, so that call must hand back the updated set for the card to disappear at once.
        var dismissed by remember { mutableStateOf(prefs.dismissed()) }
        // Dismissed ids are filtered out before rendering, and each remaining announcement gets
        // its own card in the portal's order.
        data.announcements.filterNot { it.id in dismissed }.forEach { row ->
            AnnouncementCard(
                announcement = row,
                onDismiss = { dismissed = prefs.dismiss(row.id) },
            )
        }

        // The number card.
        Column {
            // The section label sits outside the card so it reads as a heading above it.
            com.zalnetra.app.ui.common.Eyebrow(stringResource(R.string.home_your_number))
            Spacer(Modifier.height(Spacing.xs))
            // The clipboard, scope and copied flag live inside the card, so the copied feedback
            // belongs to this card alone.
            ZalnetraCard {
                val clipboard = LocalClipboardManager.current
                val scope = rememberCoroutineScope()
                // Drives the chip's "copied" look; it resets whenever this composition is left.
                var copied by remember { mutableStateOf(false) }
                // One row, two lines inside it - the number and what it is for.
                // Copy sits beside the number on its right so the card costs
                // one line's height.
                Row(
                    modifier = Modifier.padding(Spacing.cardPadding),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Weight lets the text column take the remaining width so the copy chip keeps
                    // its natural size on the right.
                    Column(modifier = Modifier.weight(1f)) {
                        // Missing field shows "pending", never invented.
                        Text(
                            text = data.me.accountNumber?.let { prettyNumber(it) }
                                ?: stringResource(R.string.home_number_pending),
                            style = MaterialTheme.typography.titleLarge,
                        )
                        // One short line saying what the number is for.
                        Spacer(Modifier.height(Spacing.xs))
                        // The hint is always shown, even when the number is still pending.
                        Text(
                            text = stringResource(R.string.home_number_hint),
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.semantics.dim,
                        )
                        // The phone you signed in with, when the account has one.
                        data.me.phone?.let {
                            // prettyNumber formats the sign-in phone the same way as the account
                            // number.
                            Text(
                                text = stringResource(R.string.home_signed_in_as, prettyNumber(it)),
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.semantics.dim,
                            )
                        }
                    }
                    // The copy chip appears only when an account number exists; a pending number
                    // has nothing to copy.
                    data.me.accountNumber?.let { account ->
                        // A tap copies the number with its "+" and shows brief
                        // "copied" feedback on the chip.
                        Spacer(Modifier.width(Spacing.sm))
                        // The clipboard receives the raw account number with a leading "+", not
                        // the formatted text shown on the card.
                        CopyChip(
                            copied = copied,
                            onClick = {
                                clipboard.setText(AnnotatedString("+$account"))
                                scope.launch {
                                    // Each tap starts its own coroutine that sets copied and
                                    // clears it COPIED_DWELL_MS later. The scope belongs to this
                                    // composition, so leaving the screen cancels the pending
                                    // clear.
                                    copied = true
                                    // The delay suspends only this coroutine, so the UI stays
                                    // responsive while the confirmation is shown.
                                    delay(COPIED_DWELL_MS)
                                    // Clearing the flag returns the chip to its normal state.
                                    copied = false
                                }
                            },
                            contentDescription = stringResource(
                                R.string.home_cd_copy_number,
                            ),
                        )
                    }
                }
            }
        }

        // The summary card receives its navigation callback positionally; tapping it opens the
        // insights screen.
        CallingSummaryCard({ onOpen(Screen.Insights) })

        // Navigation goes through onOpen so HomeContent never touches the navigation host
        // directly.
        ReferralPromoCard(onClick = { onOpen(Screen.Referrals) })

        // rememberSaveable keeps the section's open state across configuration changes, unlike
        // ratesOpen, which uses plain remember.
        var eduOpen by rememberSaveable { mutableStateOf(false) }
        // The first section explains free calling, chat and rates; its last row opens the same
        // rates sheet as the hero's Rates action.
        CollapsibleSection(
            eyebrow = stringResource(R.string.home_edu_title),
            summary = stringResource(R.string.home_edu_summary),
            expanded = eduOpen,
            onToggle = { eduOpen = !eduOpen },
        ) {
            // InfoRow items are static text, while MoreRow items are tappable and carry a chevron.
            InfoRow(
                stringResource(R.string.home_edu_free_title),
                stringResource(R.string.home_edu_free_hint),
            )
            // Dividers go only between rows, never after the last one.
            RowDivider()
            InfoRow(
                stringResource(R.string.home_edu_chat_title),
                stringResource(R.string.home_edu_chat_hint),
            )
            RowDivider()
            // onShowRates sets ratesOpen in HomeScreen, which swaps the whole screen for the rates
            // sheet.
            MoreRow(
                title = stringResource(R.string.home_edu_rates_title),
                subtitle = stringResource(R.string.home_edu_rates_hint),
                onClick = onShowRates,
            )
        }

        // Unlike the collapsible sections, the business card has its eyebrow placed directly in
        // the parent column.
        com.zalnetra.app.ui.common.Eyebrow(stringResource(R.string.home_business_eyebrow))
        Spacer(Modifier.height(Spacing.xs))
        // The business card takes no callback and opens the website on its own.
        BusinessPromoCard()

        // "What is Zalnetra" and support share one card.
        var aboutOpen by rememberSaveable { mutableStateOf(false) }
        // Its open flag is separate from eduOpen, so either section can be open on its own.
        CollapsibleSection(
            eyebrow = stringResource(R.string.home_about_title),
            summary = stringResource(R.string.home_about_summary),
            expanded = aboutOpen,
            onToggle = { aboutOpen = !aboutOpen },
        ) {
            // The explanatory body is padded like a card row so it lines up with the MoreRow
            // below.
            Column(modifier = Modifier.padding(Spacing.cardPadding)) {
                Text(
                    text = stringResource(R.string.home_about_body),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            RowDivider()
            // The support row navigates through onOpen, as the hero's Support action does.
            MoreRow(
                title = stringResource(R.string.home_about_support),
                subtitle = stringResource(R.string.home_about_support_hint),
                onClick = { onOpen(Screen.Support) },
            )
        }
    }
}

// ────────────── 访客首页 ──────────────

// Guest notice filling the free space, the appearance card and a centred sign-in button.
@Composable
private fun GuestHome(
    onSignIn: () -> Unit,
    modifier: Modifier = Modifier
) {
    // fillMaxSize gives the column a bounded height, so the weighted notice has a fixed space to
    // fill. The bottom inset keeps the Sign-in button clear of the floating dock.
    Column(
        modifier = modifier.fillMaxSize().padding(bottom = LocalBottomInset.current)
    ) {
        // Weight makes the notice take all height left after the appearance card and the button
        // row, which stay at their natural sizes at the bottom.
        GuestNotice(R.string.portal_guest_home, Modifier.weight(1f))
        // The appearance card stays reachable for guests.
        AppearanceCard(Modifier.padding(horizontal = Spacing.screen))
        // The row fills the width only so the button can be centred within it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Spacing.screen),
            horizontalArrangement = Arrangement.Center
        ) {
            // onSignIn is the callback HomeScreen supplies, which signs out of the call graph.
            FilledTonalButton(onClick = onSignIn) {
                Text(stringResource(R.string.portal_go_signin))
            }
        }
    }
}

/**
 * Whole-card tap target promoting referrals; the chevron is decorative and hidden from
 * accessibility.
 */
@Composable
private fun ReferralPromoCard(onClick: () -> Unit) {
    // clip comes before background and clickable so both the tint and the ripple follow the
    // rounded shape, and clickable before padding so the padded area also responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Spacing.rowRadius))
            .background(MaterialTheme.semantics.greenTint)
            .clickable(onClick = onClick)
            .padding(Spacing.cardPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.home_promo_referral_title),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.semantics.greenDeep,
            )
            Spacer(modifier = Modifier.height(Spacing.xs))
            Text(
                text = stringResource(R.string.home_promo_referral_hint),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.semantics.dim,
            )
        }
        // contentDescription is null because the row's text already says where the tap leads.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.semantics.greenDeep,
        )
    }
}

/**
 * Business promo card — opens the business website in a browser.
 */
@Composable
private fun BusinessPromoCard() {
    // The context is captured during composition so the click handler can start an activity later.
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Spacing.rowRadius))
            .background(MaterialTheme.semantics.blueTint)
            .clickable {
                // startActivity throws when no app can handle the view intent; runCatching
                // swallows that, so the tap then does nothing.
                runCatching {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(BUSINESS_URL)),
                    )
                }
            }
            .padding(Spacing.cardPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.home_business_title),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.semantics.blueDeep,
            )
            Spacer(modifier = Modifier.height(Spacing.xs))
            Text(
                text = stringResource(R.string.home_business_hint),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.semantics.dim,
            )
        }
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.semantics.blueDeep,
        )
    }
}

/**
 * Dismissible announcement card; "promo" announcements get the green tint,
 * and an optional call-to-action button opens the announcement's link.
 */
@Composable
private fun AnnouncementCard(
    announcement: PortalAnnouncement,
    onDismiss: () -> Unit,
) {
    // Captured here because the CTA's click handler runs outside composition.
    val context = LocalContext.current
    // The tone comparison ignores case, so "Promo" and "PROMO" also get the green styling; any
    // other tone uses the plain card colour.
    val isPromo = announcement.tone.equals("promo", ignoreCase = true)
    // Resolved during composition because string resources can only be read there, not inside the
    // icon lambda.
    val dismissDescription = stringResource(R.string.home_announcement_dismiss)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Spacing.rowRadius))
            .background(if (isPromo) MaterialTheme.semantics.greenTint else MaterialTheme.semantics.card)
            .padding(Spacing.cardPadding, Spacing.sm, Spacing.sm, Spacing.cardPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = announcement.title,
                style = MaterialTheme.typography.titleMedium,
                color = if (isPromo) MaterialTheme.semantics.greenDeep else MaterialTheme.semantics.text,
                modifier = Modifier.weight(1f),
            )
            // Dismissal is handed to the caller, which persists it and removes the card.
            IconButton(onClick = onDismiss) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = dismissDescription,
                    tint = MaterialTheme.semantics.dim,
                )
            }
        }
        // The end padding keeps body text away from the card edge, since the column's own end
        // padding is the smaller one.
        Text(
            text = announcement.body,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(end = Spacing.md),
        )
        val label = announcement.ctaLabel
        val href = announcement.ctaHref
        // The call-to-action button appears only when both label and link are present; either
        // alone is ignored.
        if (label != null && href != null) {
            TextButton(onClick = {
                // Launch failures are ignored.
                runCatching {
                    // The link string is parsed as given; an unparseable or unhandled link fails
                    // inside runCatching and the tap has no effect.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(href)))
                }
            }) {
                Text(text = label, color = MaterialTheme.semantics.blueDeep)
            }
        }
    }
}

/**
 * Two-line static row: title above, dimmed description below.
 */
@Composable
private fun InfoRow(label: String, value: String) {
    // The vertical padding is the sum of two spacing steps, matching MoreRow so mixed rows in a
    // section line up.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(Spacing.cardPadding, Spacing.sm + Spacing.xs),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(label, style = MaterialTheme.typography.titleMedium)
        Text(value, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.semantics.dim)
    }
}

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
    // Public so other screens can reuse the card; callers that leave any action callback null get
    // the card without the action row.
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

        // The amount is drawn from the balance's own currency, whatever that currency is.
        HeroAmount(balance)

        // The chip is skipped when there is neither a talk-time estimate nor a local figure, so an
        // empty pill is never drawn.
        if (time != null || subtitle != null) {
            Spacer(Modifier.height(Spacing.sm + Spacing.xs))
            TalkTimeChip(time = time, subtitle = subtitle)
        }

        // All three callbacks must be present for the action row to appear; supplying only some of
        // them shows none.
        if (onTopUp != null && onRates != null && onSupport != null) {
            Spacer(Modifier.height(Spacing.md))
            // Three equal-width actions; top-up is the primary one.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                verticalAlignment = Alignment.Top,
            ) {
                // Only the top-up action is marked primary, which switches it to the money
                // gradient.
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
    // moneyParts splits the amount into an optional symbol, the digits and an optional code, and
    // each part is styled separately below.
    val parts = moneyParts(balance.balance, balance.currency)
    // The symbol and code sizes derive from this style, so changing the display size scales all
    // three parts together.
    val display = MaterialTheme.typography.displayLarge
    val symbolStyle = SpanStyle(
        color = HeroInkSoft,
        fontSize = display.fontSize * 0.5f,
        fontWeight = FontWeight.Bold,
        baselineShift = BaselineShift(0.6f),
    )
    Text(
        text = buildAnnotatedString {
            // A null symbol adds nothing, leaving the digits at the start.
            parts.symbol?.let {
                withStyle(symbolStyle) { append(it) }
            }
            append(parts.digits)
            parts.code?.let {
                // The code keeps the symbol's reduced size but drops the raise, so it sits on the
                // digits' baseline.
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

/**
 * Builds one pill from the optional talk-time phrase and the optional subtitle.
 */
@Composable
private fun TalkTimeChip(time: TalkTime?, subtitle: String?) {
    // Split the minutes into hours and remaining minutes.
    val talkPart = time?.let {
        // Integer division and remainder split the total, e.g. 135 minutes gives 2 hours and 15
        // minutes, and 45 minutes gives 0 hours, so only the minutes phrase is used.
        val hours = it.minutes / 60
        val minutes = it.minutes % 60
        // When there are hours, the minutes phrase is always appended, even when the remainder is
        // 0.
        val spoken = if (hours > 0) {
            "${pluralStringResource(R.plurals.home_talktime_hours, hours, hours)} " +
                pluralStringResource(R.plurals.home_talktime_minutes, minutes, minutes)
        } else {
            pluralStringResource(R.plurals.home_talktime_minutes, minutes, minutes)
        }
        // The spoken duration and the rate's destination are slotted into one formatted string.
        stringResource(R.string.home_hero_talktime, spoken, it.destination)
    }
    // The talk time and the subtitle share one chip.
    val talkText = listOfNotNull(talkPart, subtitle).joinToString(" · ")

    // With both parts present the text joins them with a middle dot, e.g. talk time first, then
    // the local balance.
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

/**
 * Pill-shaped hero button; primary switches both the fill and the text colour to the money
 * gradient pair.
 */
@Composable
fun HeroAction(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    primary: Boolean = false,
) {
    // Non-primary actions wrap the translucent white in a SolidColor so both cases share the
    // Brush-based background call.
    val brush = if (primary) Gradients.money else SolidColor(HeroGhostFill)
    val fg = if (primary) Gradients.onMoney else HeroInk
    // heightIn keeps at least the minimum touch target while letting long labels grow the pill;
    // maxLines limits the label to one line.
    Box(
        modifier = modifier
            .heightIn(min = Spacing.minTouchTarget)
            .clip(RoundedCornerShape(Spacing.pill))
            .background(brush)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = Spacing.sm),
        contentAlignment = Alignment.Center,
    ) {
        // The label uses the colour chosen above so it stays readable on either fill.
        Text(text = label, color = fg, maxLines = 1, style = MaterialTheme.typography.labelLarge)
    }
}

/**
 * Tappable row with title, dimmed subtitle and a chevron, sized to at least the touch-target
 * height.
 */
@Composable
private fun MoreRow(title: String, subtitle: String, onClick: () -> Unit) {
    // clickable sits before the padding so the whole padded row responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = Spacing.minTouchTarget)
            .clickable(onClick = onClick)
            .padding(horizontal = Spacing.cardPadding, vertical = Spacing.sm + Spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            // Title and subtitle stack in a weighted column so the chevron stays pinned to the
            // end.
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(
                subtitle,
                color = MaterialTheme.semantics.dim,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The chevron is decorative and has no content description.
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.semantics.dim,
        )
    }
}

// The portal's numbers carry their country code without the '+', as Copy adds it. Falls back to
// the raw input when formatting fails or yields a blank result.
private fun prettyNumber(raw: String): String =
    runCatching { numberFormatter.format("+" + raw.removePrefix("+")) }.getOrDefault(raw).ifBlank { raw }

/**
 * A home section: an eyebrow label; the section's headline [summary]; and a
 * toggle row that reveals the full [content] below a divider when [expanded].
 */
@Composable
private fun CollapsibleSection(
    eyebrow: String,
    summary: String,
    expanded: Boolean,
    onToggle: () -> Unit,
    content: @Composable () -> Unit,
) {
    Column {
        Eyebrow(text = eyebrow)
        Spacer(Modifier.height(Spacing.xs))
        ZalnetraCard {
            // Names the action a tap will take, so expanded sections announce collapse and
            // collapsed ones announce expand.
            val state =
                stringResource(if (expanded) R.string.home_section_collapse else R.string.home_section_expand)
            // The toggle gets the full row width and minimum touch height, and padding comes after
            // clickable so the padded area is tappable too.
            val toggleSemantics = Modifier
                .fillMaxWidth()
                .heightIn(min = Spacing.minTouchTarget)
                .clickable(onClick = onToggle)
                .semantics {
                    // Screen readers hear the eyebrow and the action, e.g. "About. Expand", rather
                    // than just the summary text.
                    contentDescription = "$eyebrow. $state"
                }
                .padding(horizontal = Spacing.cardPadding, vertical = Spacing.sm + Spacing.xs)
            Row(
                modifier = toggleSemantics,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = summary,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium,
                )
                // The arrow points up when expanded and down when collapsed; its meaning is
                // already in the row's description.
                Icon(
                    imageVector = if (expanded) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
                    contentDescription = null,
                    tint = MaterialTheme.semantics.dim,
                )
            }
            // Content is composed only while expanded, so collapsed sections build none of their
            // rows.
            if (expanded) {
                RowDivider()
                content()
            }
        }
    }
}

/**
 * Shown only for balances at or below zero; number is the already formatted account number, or
 * null.
 */
@Composable
private fun WelcomeCard(number: String?, onTopUp: () -> Unit) {
    // The card fills the width so its full-width button spans the dashboard column.
    ZalnetraCard(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(Spacing.cardPadding),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The brand tile and text share one row, with the text column weighted to take the
                // remaining width.
                BrandTile(size = 46.dp)
                Spacer(Modifier.width(Spacing.md - 2.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        stringResource(R.string.home_welcome_title),
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Spacer(Modifier.height(Spacing.xs - 1.dp))
                    // Falls back to the generic body when no number is known.
                    Text(
                        number?.let { stringResource(R.string.home_welcome_body_number, it) }
                            ?: stringResource(R.string.home_welcome_body),
                        color = MaterialTheme.semantics.dim,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            // The spacer separates the text block from the top-up button.
            Spacer(Modifier.height(Spacing.md))
            // pulse is turned on for this button.
            PrimaryButton(
                stringResource(R.string.home_welcome_action),
                onTopUp,
                Modifier.fillMaxWidth(),
                pulse = true,
            )
        }
    }
}

/**
 * Supplies the per-minute rate HomeContent hands to talkTime; a null result makes talkTime return
 * null, so the hero chip shows only the local figure when one exists.
 */
fun homeTalkTimeRate(): TalkTimeRate? = null
