package com.zalnetra.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.People
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.zalnetra.app.R
import com.zalnetra.app.portal.AnnouncementPrefs
import com.zalnetra.app.portal.PortalRepository
import com.zalnetra.app.ui.LocalBottomInset
import com.zalnetra.app.ui.Screen
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.RowDivider
import com.zalnetra.app.ui.common.ZalnetraCard
import com.zalnetra.app.ui.insights.CallingSummaryCard
import com.zalnetra.app.ui.money.groupedMoney
import com.zalnetra.app.ui.semantics
import com.zalnetra.app.ui.topup.CopyChip
import com.zalnetra.platformapi.PortalAnnouncement
import com.zalnetra.platformapi.PortalBalance
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Lays out the home screen from one loaded HomeData. All navigation goes out through onOpen and
 * onShowRates, so this function moves nowhere by itself.
 */
@Composable
private fun HomeContent(
    data: PortalRepository.HomeData,
    onShowRates: () -> Unit,
    onOpen: (Screen) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The scroll comes before the padding, so the padding scrolls with the content. The bottom
    // inset is inside the scroll, so the last card can be scrolled clear of the dock.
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
        // Null when localEquivalent finds no local figure. BalanceHero then falls back to the
        // grouped balance.
        val localText = localEquivalent(data.balance, data.fx)?.let { (cents, iso) ->
            stringResource(R.string.home_balance_local, groupedMoney(cents, iso, whole = true))
        }
        // talkTime is null when no minute count can be worked out, and BalanceHero then shows the
        // "unknown" line instead of a number.
        BalanceHero(
            balance = data.balance,
            talkTime = talkTime(holding, homeTalkTimeRate()),
            valueLocal = localText,
            onTopUp = { onOpen(Screen.TopUp) },
            onRates = onShowRates,
            onHelp = { onOpen(Screen.Support) },
        )

        // Zero money means you cannot call yet - the home screen says so in
        // plain words rather than just showing 0.00.
        if (data.balance.balance <= 0.0) {
            // Shown for a zero or negative balance. The number line is left out when the account
            // number is still missing.
            WelcomeCard(
                number = data.me.accountNumber?.let { prettyNumber(it) },
                onTopUp = { onOpen(Screen.TopUp) },
            )
        }

        // Announcements persist their dismissal.
        val context = LocalContext.current
        // Remembered so the prefs object is built once, not on every recomposition.
        val prefs = remember { AnnouncementPrefs(context) }
        // Read from prefs once for this composition. A dismissal replaces the set with what
        // prefs.dismiss returns, so the hidden cards and the stored list change together.
        var dismissed by remember { mutableStateOf(prefs.dismissed()) }
        // Matching is by id only, so a dismissed id stays hidden across launches, and any later
        // announcement reusing that id is hidden too.
        data.announcements.filterNot { it.id in dismissed }.forEach { row ->
            AnnouncementCard(
                announcement = row,
                onDismiss = { dismissed = prefs.dismiss(row.id) },
            )
        }

        // The number card.
        Column {
            com.zalnetra.app.ui.common.Eyebrow(stringResource(R.string.home_your_number))
            Spacer(Modifier.height(Spacing.xs))
            ZalnetraCard {
                val clipboard = LocalClipboardManager.current
                val scope = rememberCoroutineScope()
                var copied by remember { mutableStateOf(false) }
                // One row, two lines inside it - the number and what it is for.
                // Copy sits beside the number on its right so the card costs
                // one line's height.
                Row(
                    modifier = Modifier.padding(Spacing.cardPadding),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Weight gives the text column all leftover width, so a long number wraps here
                    // instead of squeezing the chip.
                    Column(modifier = Modifier.weight(1f)) {
                        // Missing field shows "pending", never invented.
                        Text(
                            text = data.me.accountNumber?.let { prettyNumber(it) }
                                ?: stringResource(R.string.home_number_pending),
                            style = MaterialTheme.typography.titleLarge,
                        )
                        // One short line saying what the number is for.
                        Spacer(Modifier.height(Spacing.xs))
                        Text(
                            text = stringResource(R.string.home_number_hint),
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.semantics.dim,
                        )
                        // The phone you signed in with, when the account has one.
                        data.me.phone?.let {
                            Text(
                                text = stringResource(R.string.home_signed_in_as, prettyNumber(it)),
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.semantics.dim,
                            )
                        }
                    }
                    // The copy chip appears only once an account number exists. The pending text
                    // above has nothing to copy.
                    data.me.accountNumber?.let { account ->
                        // A tap copies the number with its "+" and shows brief
                        // "copied" feedback on the chip.
                        Spacer(Modifier.width(Spacing.sm))
                        // The clipboard gets the raw account number with a "+" in front, not the
                        // spaced display form from prettyNumber.
                        CopyChip(
                            copied = copied,
                            onCopy = {
                                clipboard.setText(AnnotatedString("+$account"))
                                scope.launch {
                                    // Each tap starts its own coroutine that sets copied and
                                    // clears it 1400 ms later. The scope belongs to this
                                    // composition, so leaving the screen cancels the pending
                                    // clear.
                                    copied = true
                                    delay(1400)
                                    copied = false
                                }
                            },
                            idleLabel = stringResource(
                                R.string.home_cd_copy_number,
                            ),
                        )
                    }
                }
            }
        }

        // Its tap opens the insights screen. The card receives only that callback.
        CallingSummaryCard({ onOpen(Screen.Insights) })

        ReferralPromoCard(onOpen = { onOpen(Screen.Referrals) })

        // rememberSaveable keeps the open or closed state across configuration changes. It starts
        // collapsed.
        var eduOpen by rememberSaveable { mutableStateOf(false) }
        CollapsibleSection(
            eyebrow = stringResource(R.string.home_edu_title),
            summary = stringResource(R.string.home_edu_summary),
            expanded = eduOpen,
            onToggle = { eduOpen = !eduOpen },
        ) {
            // Plain info rows with no action. Only the last row in the section navigates.
            InfoRow(
                stringResource(R.string.home_edu_free_title),
                stringResource(R.string.home_edu_free_hint),
            )
            RowDivider()
            InfoRow(
                stringResource(R.string.home_edu_chat_title),
                stringResource(R.string.home_edu_chat_hint),
            )
            RowDivider()
            // Opens the same rates view as the balance card's rates button.
            MoreRow(
                title = stringResource(R.string.home_edu_rates_title),
                hint = stringResource(R.string.home_edu_rates_hint),
                onClick = onShowRates,
            )
        }

        com.zalnetra.app.ui.common.Eyebrow(stringResource(R.string.home_business_eyebrow))
        Spacer(Modifier.height(Spacing.xs))
        BusinessPromoCard()

        // "What is Zalnetra" and support share one card.
        var aboutOpen by rememberSaveable { mutableStateOf(false) }
        // Its own saveable flag, so this section opens and closes independently of the one above.
        CollapsibleSection(
            eyebrow = stringResource(R.string.home_about_title),
            summary = stringResource(R.string.home_about_summary),
            expanded = aboutOpen,
            onToggle = { aboutOpen = !aboutOpen },
        ) {
            Column(modifier = Modifier.padding(Spacing.cardPadding)) {
                Text(
                    text = stringResource(R.string.home_about_body),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            RowDivider()
            // Leads to the same support screen as the balance card's help button.
            MoreRow(
                title = stringResource(R.string.home_about_support),
                hint = stringResource(R.string.home_about_support_hint),
                onClick = { onOpen(Screen.Support) },
            )
        }
    }
}

/**
 * The balance, loud, with the talk-time it buys. [onHelp] is where
 * out-of-credit work starts.
 */
@Composable
private fun BalanceHero(
    balance: PortalBalance,
    talkTime: TalkTime?,
    modifier: Modifier = Modifier,
    /** The balance in local money, when a rate was known. */
    valueLocal: String?,
    onTopUp: () -> Unit,
    onRates: () -> Unit,
    onHelp: () -> Unit,
) {
    val semantics = MaterialTheme.semantics
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface, ZalnetraShapes.large)
            .padding(Spacing.surfacePad),
        verticalArrangement = Arrangement.spacedBy(Spacing.tight),
    ) {
        com.zalnetra.app.ui.common.Eyebrow(
            stringResource(R.string.home_balance_label),
            modifier = Modifier.align(Alignment.CenterHorizontally),
        )
        // Local money wins whenever it was known, so the big figure is in one currency only, never
        // both.
        Text(
            text = valueLocal ?: balance.balance.grouped(),
            style = MaterialTheme.typography.displayMedium,
            textAlign = TextAlign.Center,
            letterSpacing = (-0.5).sp,
            modifier = Modifier.fillMaxWidth(),
        )
        com.zalnetra.app.ui.common.Meta(
            // "Talk time" - what the figure means.
            text = talkTime?.let { stringResource(R.string.home_talk_time, it.minutes) }
                // No live rate yet: say so rather than show a made-up minute count.
                ?: stringResource(R.string.home_talk_time_unknown),
            modifier = Modifier.align(Alignment.CenterHorizontally),
        )
        // The reserved line appears only when the balance reports a reserved amount.
        balance.reservedUsd?.let {
            Text(
                text = stringResource(R.string.home_balance_reserved, it.breathing()),
                style = MaterialTheme.typography.bodySmall,
                color = semantics.dim,
                modifier = Modifier.align(Alignment.CenterHorizontally),
            )
        }
        Spacer(Modifier.height(Spacing.tight))
        // Top up is the one thing here that acts, so the only fill button.
        // The other two questions sit beside each other below it.
        com.zalnetra.app.ui.common.PrimaryButton(
            text = stringResource(R.string.home_top_up),
            onClick = onTopUp,
            modifier = Modifier.align(Alignment.CenterHorizontally),
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .semantics(mergeDescendants = true) { contentDescription = "" }
                .padding(top = Spacing.micro),
            horizontalArrangement = Arrangement.Center,
        ) {
            // Rates and help are text buttons, so the top-up button above stays the only filled
            // action on the card.
            TextButton(onClick = onRates) {
                Text(
                    text = stringResource(R.string.home_balance_why),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // A visual separator between the two text buttons, dimmed so it reads as punctuation.
            Text(
                text = "·",
                style = MaterialTheme.typography.bodySmall,
                color = semantics.dim,
            )
            TextButton(onClick = onHelp) {
                Text(
                    text = stringResource(R.string.home_balance_try_later),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/** The welcome card for a customer with no money yet, with the number when known. */
@Composable
private fun WelcomeCard(
    number: String?,
    onTopUp: () -> Unit,
) {
    val semantics = MaterialTheme.semantics
    com.zalnetra.app.ui.common.ZalnetraCard(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(Spacing.cardPadding)) {
            com.zalnetra.app.ui.common.Eyebrow(stringResource(R.string.home_welcome_eyebrow))
            Spacer(Modifier.height(Spacing.xs))
            Text(
                text = stringResource(R.string.home_welcome_title),
                style = MaterialTheme.typography.titleLarge,
            )
            Spacer(Modifier.height(Spacing.tight))
            Text(
                text = stringResource(R.string.home_welcome_hint),
                style = MaterialTheme.typography.bodySmall,
                color = semantics.dim,
            )
            number?.let {
                Spacer(Modifier.height(Spacing.sm))
                Text(text = it, style = MaterialTheme.typography.titleLarge)
            }
            Spacer(Modifier.height(Spacing.sm))
            com.zalnetra.app.ui.common.PrimaryButton(
                text = stringResource(R.string.home_welcome_top_up),
                onClick = onTopUp,
            )
        }
    }
}

@Composable
private fun ReferralPromoCard(
    onOpen: () -> Unit,
) {
    val semantics = MaterialTheme.semantics
    com.zalnetra.app.ui.common.ZalnetraCard(modifier = Modifier.fillMaxWidth()) {
        // The whole row is the tap target, not just the title.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onOpen)
                .padding(Spacing.cardPadding),
            horizontalArrangement = Arrangement.spacedBy(Spacing.md),
            verticalAlignment = Alignment.Top,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                com.zalnetra.app.ui.common.Eyebrow(stringResource(R.string.home_referral_eyebrow))
                Spacer(Modifier.height(Spacing.xs))
                Text(
                    text = stringResource(R.string.home_referral_title_none),
                    style = MaterialTheme.typography.titleLarge,
                )
                Spacer(Modifier.height(Spacing.tight))
                Text(
                    text = stringResource(R.string.home_referral_body_none),
                    style = MaterialTheme.typography.bodySmall,
                    color = semantics.dim,
                )
            }
            // Decorative, so it has no content description. The row's text already says what the
            // card is.
            Icon(
                imageVector = Icons.Outlined.People,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/** Zalnetra Business, one card. */
@Composable
private fun BusinessPromoCard() {
    com.zalnetra.app.ui.common.ZalnetraCard(
        modifier = Modifier
            .fillMaxWidth(),
    ) {
        Row(
            modifier = Modifier.padding(Spacing.cardPadding),
            horizontalArrangement = Arrangement.spacedBy(Spacing.md),
            verticalAlignment = Alignment.Top,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = stringResource(R.string.home_business_title),
                    style = MaterialTheme.typography.titleLarge,
                )
                Spacer(Modifier.height(Spacing.tight))
                Text(
                    text = stringResource(R.string.home_business_body),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.semantics.dim,
                )
            }
            // A glyph that shows what this is at a glance. See [BusinessGlyph].
            BusinessGlyph(tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

@Composable
private fun AnnouncementCard(
    announcement: PortalAnnouncement,
    onDismiss: () -> Unit,
) {
    // Tinted with secondaryContainer so an announcement stands apart from the regular cards around
    // it.
    SurfacesCard(
        modifier = Modifier.fillMaxWidth(),
        background = MaterialTheme.colorScheme.secondaryContainer,
    ) {
        Row(
            modifier = Modifier.padding(start = Spacing.md, top = Spacing.tight, end = Spacing.xs),
            verticalAlignment = Alignment.Top,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(announcement.title, style = MaterialTheme.typography.labelLarge)
                Spacer(Modifier.height(Spacing.hair))
                Text(
                    text = announcement.body,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.semantics.dim,
                )
            }
            IconButton(onClick = onDismiss) {
                // The only control on the card, so it carries a description for screen readers.
                Icon(Icons.Outlined.Close, contentDescription = stringResource(R.string.common_cd_dismiss))
            }
        }
    }
}

/** A tappable home row: a title, a hint under it and a chevron. */
@Composable
private fun MoreRow(
    title: String,
    hint: String,
    onClick: () -> Unit,
) {
    // The whole row responds to a tap, and the padding sits inside the clickable area so it counts
    // toward the hit target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            // This row is tappable; give a thumb room to hit it.
            .padding(horizontal = Spacing.cardPadding, vertical = Spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight pushes the chevron to the right edge whatever the title length.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(
                text = hint,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.semantics.dim,
            )
        }
        // The depth cue - without it a full-width row still looks like text.
        Icon(
            Icons.Outlined.ChevronRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Keeps digits and "+" and, past four characters, groups them in threes for
 * display. Applied in the view only; the raw number is what calls.
 */
private fun prettyNumber(raw: String): String {
    // Keeps only digits and "+", so spaces, dashes and brackets are dropped. An input with none of
    // these gives an empty string, which is shown as is.
    val digits = raw.filter { it.isDigit() || it == '+' }
    // Four characters or fewer are shown ungrouped, with no spaces.
    if (digits.length <= 4) return digits
    // Groups count from the left, and a leading "+" counts as a character, so "+1234567" becomes
    // "+12 345 67" and "12345678" becomes "123 456 78".
    return digits.chunked(3).joinToString(" ")
}
