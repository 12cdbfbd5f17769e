/*
 * Renders the wallet tab from the portal store's wallet state. The top-level screen chooses
 * between loaded content, a guest notice, an error with a retry, or a loading indicator. Loaded
 * content is one lazy list holding a balance card, a top-up shortcut, an optional Paybill card and
 * the payment history. Each history row maps its payment's status to a tone, and that tone sets
 * the row's glyph, colours, trailing state word and amount format. The screen calls the store's
 * onWalletVisible on first composition and recomposes whenever the store's wallet flow emits.
 */
package com.zalnetra.app.ui.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString

import com.zalnetra.app.R
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.portal.PortalRepository
import com.zalnetra.app.ui.LocalBottomInset
import com.zalnetra.app.ui.Screen
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.Eyebrow
import com.zalnetra.app.ui.common.GuestNotice
import com.zalnetra.app.ui.common.PortalErrorNotice
import com.zalnetra.app.ui.common.PortalLoading
import com.zalnetra.app.ui.common.QuickAction
import com.zalnetra.app.ui.common.QuickActions
import com.zalnetra.app.ui.common.RowDivider
import com.zalnetra.app.ui.common.ZalnetraCard
import com.zalnetra.app.ui.common.formatPaymentDate
import com.zalnetra.app.ui.money.groupedMoney
import com.zalnetra.app.ui.semantics
import com.zalnetra.app.ui.topup.CopyChip
import com.zalnetra.app.ui.topup.flashCopied
import com.zalnetra.platformapi.PortalPayment

import java.util.Locale

import kotlinx.coroutines.launch

/** Wallet screen: shows the wallet content once loaded, otherwise the guest notice,
 *  the error notice with a retry, or the loading state. */
@Composable
public fun WalletScreen(
    modifier: Modifier = Modifier,
    onNavigate: (Screen) -> Unit = {},
) {
    val ctx = LocalContext.current
    // The cast assumes the application class is ZalnetraApplication; any other class throws
    // ClassCastException here.
    val store = (ctx.applicationContext as ZalnetraApplication).portalStore
    // collectAsState subscribes to the store's wallet flow, and every new emission recomposes this
    // screen with the latest state.
    val st by store.wallet.collectAsState()
    // Keyed on Unit, the effect runs once each time the screen enters composition, not on every
    // recomposition; leaving the tab and coming back runs it again.
    LaunchedEffect(Unit) { store.onWalletVisible() }

    val d = st.data
    // Branch order matters: loaded data wins over the guest and error flags, so a wallet that has
    // loaded stays visible even if a later refresh sets an error. The guest flag is checked before
    // the error.
    when {
        d != null -> WalletContent(d, onNavigate, modifier)
        st.guest -> GuestNotice(R.string.portal_guest_wallet, modifier)
        // The retry button only calls refreshWallet; the screen then waits for the store's next
        // emission to leave this branch.
        st.error != null -> PortalErrorNotice(st.error!!, onRetry = { store.refreshWallet() }, modifier = modifier)
        else -> PortalLoading(modifier)
    }
}

/**
 * Lays the loaded wallet out as a single LazyColumn with Spacing.lg between blocks, each block
 * being its own list item.
 */
@Composable
private fun WalletContent(
    d: PortalRepository.WalletData,
    onNavigate: (Screen) -> Unit,
    modifier: Modifier = Modifier,
) {
    val me = d.me
    val bottomInset = LocalBottomInset.current
    // The bottom padding adds LocalBottomInset on top of Spacing.md, so the last history row can
    // scroll clear of whatever occupies that inset.
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = Spacing.screen,
            top = Spacing.md,
            end = Spacing.screen,
            bottom = Spacing.md + bottomInset,
        ),
        verticalArrangement = Arrangement.spacedBy(Spacing.lg),
    ) {
        item { WalletHeader(d) }
        item { WalletActions(onNavigate) }
        // The Paybill block only appears when the account has a Paybill number.
        val paybill = me.paybill
        // Copying me.paybill into a local lets it smart-cast to non-null inside the item lambda.
        // me.mpesaAccount may still be null, and PaybillCard then shows neither the account line
        // nor the copy chip.
        if (paybill != null) {
            item { PaybillCard(paybill, me.mpesaAccount) }
        }
        item { WalletHistory(d) }
    }
}

/** Balance header; the app bar leaves out its balance pill on this tab. */
@Composable
private fun WalletHeader(d: PortalRepository.WalletData) {
    ZalnetraCard {
        Column(modifier = Modifier.padding(Spacing.cardPadding)) {
            Eyebrow(stringResource(R.string.home_balance_label))
            Spacer(Modifier.height(Spacing.xs))
            Text(groupedMoney(d.balance.balance, d.balance.currency), style = MaterialTheme.typography.displaySmall)
        }
    }
}

/** The wallet's shortcuts: Top up opens the top-up screen. */
@Composable
private fun WalletActions(onNavigate: (Screen) -> Unit) {
    QuickActions(listOf(QuickAction(stringResource(R.string.home_top_up), Icons.Filled.Add, { onNavigate(Screen.TopUp) })))
}

/** Payment history: the shown payments as rows on a card, or a line saying there are none. */
@Composable
private fun WalletHistory(d: PortalRepository.WalletData) {
    // visiblePayments decides which payments get rows, and the empty message is chosen from its
    // result rather than from d.payments.
    val payments = visiblePayments(d.payments)
    Column {
        Eyebrow(stringResource(R.string.wallet_history_title))
        Spacer(Modifier.height(Spacing.sm))
        ZalnetraCard {
            if (payments.isEmpty()) {
                Text(
                    stringResource(R.string.wallet_history_empty),
                    modifier = Modifier.padding(Spacing.cardPadding),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.semantics.dim,
                )
            }
            // A divider is drawn before every row except the first, so dividers only ever sit
            // between rows.
            payments.forEachIndexed { index, p ->
                if (index > 0) RowDivider()
                PaymentRow(p)
            }
        }
    }
}

/** Paybill block: eyebrow, Paybill number, optional account reference and a copy chip
 *  on a card. */
@Composable
internal fun PaybillCard(paybill: String, accountRef: String?) {
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    // The copied flag survives recomposition but starts again at false if the card leaves
    // composition and comes back.
    val copied = remember { mutableStateOf(false) }
    val copyLabel = stringResource(R.string.topup_cd_copy_account)
    ZalnetraCard {
        Row(
            modifier = Modifier.padding(Spacing.cardPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Eyebrow(stringResource(R.string.wallet_paybill_title))
                Spacer(Modifier.height(Spacing.xs))
                Text(
                    stringResource(R.string.wallet_paybill_number, paybill),
                    style = MaterialTheme.typography.titleLarge,
                )
                if (accountRef != null) {
                    Text(
                        stringResource(R.string.wallet_paybill_account, accountRef),
                        style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.semantics.dim,
                    )
                }
            }
            // Without an account reference there is nothing to copy.
            if (accountRef != null) {
                Spacer(Modifier.width(Spacing.sm))
                // The chip copies the account reference, not the Paybill number. flashCopied runs
                // in the composition's coroutine scope, so it is cancelled if the card leaves
                // composition before the flag clears.
                CopyChip(
                    copied = copied.value,
                    onClick = {
                        clipboard.setText(AnnotatedString(accountRef))
                        // The chip shows its copied state for two seconds before clearing.
                        scope.launch { flashCopied(copied) }
                    },
                    contentDescription = copyLabel,
                )
            }
        }
    }
}

/** A transaction row: state glyph + title + date·reference + grouped money. */
@Composable
internal fun PaymentRow(p: PortalPayment) {
    // Statuses that paymentTone maps to null return here, before the Row is emitted, so such
    // payments produce no visible row.
    val tone = paymentTone(p.status) ?: return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.cardPadding, vertical = Spacing.sm + Spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // State glyph: credit = up, failed = x, refunded / refund pending = down.
        PaymentBadge(tone)
        Spacer(Modifier.width(Spacing.md))
        Column(modifier = Modifier.weight(1f)) {
            // providerLabel lowercases the code with Locale.US before matching, so the match does
            // not depend on the device locale. For example, "MPESA" becomes "M-Pesa", "Stripe"
            // becomes "Card", and "bank" falls through to "Bank".
            Text(
                stringResource(R.string.home_wallet_row_title, providerLabel(p.provider)),
                style = MaterialTheme.typography.titleMedium,
            )
            // Sub: date · reference, leaving out a UUID `reference`; failed/refunded
            // carry a small state word.
            val ref = p.reference.let { if (UUID_REFERENCE.matches(it)) null else it }
            // The reference is dropped when UUID_REFERENCE matches the whole string as 8-4-4-4-12
            // hex digits in either case. Otherwise shortReference trims it: "ABC123XYZ9" has 10
            // characters, which is more than 8, so it becomes "…23XYZ9", while an 8-character
            // reference is kept whole. A failed payment with a short reference therefore reads as
            // date · reference · failed word.
            val sub = buildString {
                append(formatPaymentDate(p.createdAt))
                if (ref != null) {
                    append(" · ").append(shortReference(ref))
                }
                when (tone) {
                    PaymentTone.CREDIT -> Unit
                    PaymentTone.FAILED -> append(" · ").append(stringResource(R.string.wallet_status_failed))
                    PaymentTone.REFUNDED -> append(" · ").append(
                        stringResource(R.string.wallet_status_refunded),
                    )
                    PaymentTone.REFUND_PENDING -> append(" · ").append(
                        stringResource(R.string.wallet_status_refund_pending),
                    )
                }
            }
            Text(sub, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.semantics.dim)
        }
        Spacer(Modifier.width(Spacing.sm))
        // Amount: credits use the credit format and green; everything else is dim.
        val raw = groupedMoney(p.amount, p.currency)
        // Only credits are wrapped in the home_wallet_row_credit format; failed and refund tones
        // show the plain grouped amount.
        val money = if (tone == PaymentTone.CREDIT) {
            stringResource(R.string.home_wallet_row_credit, raw)
        } else {
            raw
        }
        Text(
            money,
            style = MaterialTheme.typography.titleLarge,
            color = if (tone == PaymentTone.CREDIT) MaterialTheme.semantics.greenDeep else MaterialTheme.semantics.dim,
        )
    }
}

/**
 * Draws the round status glyph for a row. The expression form of both when blocks must cover every
 * tone, so adding a PaymentTone fails to compile until it gets an icon, description and colours
 * here.
 */
@Composable
private fun PaymentBadge(tone: PaymentTone) {
    // Refund pending shares the refunded arrow and content description, so only the state word in
    // the row's sub line tells the two apart.
    val (icon, desc) = when (tone) {
        PaymentTone.CREDIT -> Icons.Filled.KeyboardArrowUp to
            stringResource(R.string.home_wallet_cd_credit)
        PaymentTone.FAILED -> Icons.Filled.Close to stringResource(R.string.wallet_cd_failed)
        PaymentTone.REFUNDED,
        PaymentTone.REFUND_PENDING,
        -> Icons.Filled.KeyboardArrowDown to stringResource(R.string.wallet_cd_refunded)
    }
    // Colour pairs are a light tint for the background with a deeper shade of the same hue for the
    // icon: green for credit, red for failed and amber for both refund tones.
    val (bg, fg) = when (tone) {
        PaymentTone.CREDIT -> MaterialTheme.semantics.greenTint to MaterialTheme.semantics.greenDeep
        PaymentTone.FAILED -> MaterialTheme.semantics.redTint to MaterialTheme.semantics.red
        PaymentTone.REFUNDED,
        PaymentTone.REFUND_PENDING,
        -> MaterialTheme.semantics.amberTint to MaterialTheme.semantics.amberDeep
    }
    // The badge is a Spacing.xl square filled with a rounded shape of radius Spacing.pill, and the
    // icon is centred inside it.
    Box(
        modifier = Modifier
            .size(Spacing.xl)
            .background(bg, RoundedCornerShape(Spacing.pill)),
        contentAlignment = Alignment.Center,
    ) {
        // Passing desc as the content description lets accessibility services announce the state
        // that the glyph shows only through its shape and colour.
        Icon(icon, contentDescription = desc, tint = fg)
    }
}

/** Provider code → display name. `"m-pesa"`/`"mpesa"` → `"M-Pesa"`, `"stripe"`/`"card"` →
 *  `"Card"`; any other code is shown with its first letter capitalised. */
private fun providerLabel(provider: String): String = when (provider.lowercase(Locale.US)) {
    "m-pesa", "mpesa" -> "M-Pesa"
    "stripe", "card" -> "Card"
    else -> provider.replaceFirstChar { it.uppercase() }
}

/** References longer than 8 characters are shown as an ellipsis plus their last 6 characters. */
private fun shortReference(reference: String): String =
    if (reference.length > 8) "…" + reference.takeLast(6) else reference

/** A `reference` that is a bare UUID is not shown. */
private val UUID_REFERENCE =
    Regex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")
