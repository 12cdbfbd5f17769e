/*
 * Runs the top-up screen: TopUpScreen loads the top-up context off the main thread, then
 * TopUpContent drives one payment through a TopupFlowState kept in MutableState objects. Idle
 * shows the form; an M-Pesa prompt or a card payment moves it to Pending, which followPayment
 * polls every 3 s for up to 120 s into Done, Failed or TimedOut, and a timed-out payment can be
 * rechecked by hand. For a card, runTopUpFlow sets Pending before presenting the PaymentSheet, so
 * handlePaymentResult can find the reference. The shared processing flag blocks a second start and
 * drives the button spinners.
 */
package com.zalnetra.app.ui.topup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.stripe.android.paymentsheet.rememberPaymentSheet
import com.zalnetra.app.R
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.portal.PortalRepository.LoadResult
import com.zalnetra.app.portal.TopupRepository
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.GuestNotice
import com.zalnetra.app.ui.common.InlineBanner
import com.zalnetra.app.ui.common.PortalErrorNotice
import com.zalnetra.app.ui.common.PrimaryButton
import com.zalnetra.app.ui.common.portalErrorText
import com.zalnetra.app.ui.money.groupedMoney
import com.zalnetra.app.ui.semantics
import com.zalnetra.platformapi.PortalPaymentStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/** How often a pending payment's status is asked for. */
private const val POLL_MS = 3_000L

/** How long a payment may stay pending before the screen offers a re-check instead. */
private const val PENDING_TIMEOUT_MS = 120_000L

/** The merchant the card sheet names, as in the auto top-up card sheet. */
private const val MERCHANT_NAME = "Northwind Voice"

/**
 * Top up: loads the top-up context, asks for name and e-mail while the profile lacks them, takes an
 * M-Pesa prompt or a card payment, then follows the payment until it is done, failed or timed out.
 * The app bar carries the title.
 */
@Composable
fun TopUpScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val repo = remember { TopupRepository((context.applicationContext as ZalnetraApplication).callGraph.credentialStore) }
    // Bumping attempt restarts the LaunchedEffect below, which is how Retry reloads the context.
    var attempt by remember { mutableIntStateOf(0) }
    var load by remember { mutableStateOf<LoadResult<TopupRepository.TopupContext>?>(null) }
    LaunchedEffect(attempt) {
        // Clearing first brings the skeleton back while a retry loads, instead of leaving the old
        // error on screen.
        load = null
        load = withContext(Dispatchers.IO) { TopUpLoadAction(repo)() }
    }
    when (val r = load) {
        null -> TopupSkeleton(modifier)
        LoadResult.GuestMode -> GuestNotice(R.string.topup_guest, modifier)
        is LoadResult.Failure -> PortalErrorNotice(r.kind, onRetry = { attempt += 1 }, modifier = modifier)
        is LoadResult.Success -> TopUpContent(repo, r.data, onBack, modifier)
    }
}

/**
 * The form and payment flow for a loaded context; all of its state lives in remember, so it starts
 * fresh each time this composable enters the composition.
 */
@Composable
private fun TopUpContent(repo: TopupRepository, ctx: TopupRepository.TopupContext, onBack: () -> Unit, modifier: Modifier) {
    val fx = ctx.fx
    val scope = rememberCoroutineScope()
    // Starts as the loaded profile and is replaced by the saved one after the details gate, which
    // recomposes the screen past the gate.
    var me by remember { mutableStateOf(ctx.me) }
    // These are kept as MutableState objects, not delegated vars, because they are passed into
    // runTopUpFlow, handlePaymentResult and the action objects, which read and write them
    // directly.
    val saving = remember { mutableStateOf(false) }
    val detailsError = remember { mutableStateOf<Int?>(null) }
    val flowState = remember { mutableStateOf<TopupFlowState>(TopupFlowState.Idle) }
    val processing = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val memberConsent = remember { mutableStateOf<Boolean?>(null) }
    val cardCurrency = remember { mutableStateOf(initialCardCurrency(fx)) }
    // Seeded from the profile e-mail; the card form's detailsLookValid check reads it, and saving
    // the details gate refreshes it.
    val cardReceiptEmail = remember { mutableStateOf(me.email.orEmpty()) }
    val patchSaving = remember { mutableStateOf(false) }
    val patchError = remember { mutableStateOf<String?>(null) }
    val phone = remember { mutableStateOf("") }
    var method by remember { mutableStateOf(initialMethod(fx, ctx.methods.mpesa, ctx.methods.card)) }
    var amountText by remember { mutableStateOf("") }
    var sendProblem by remember { mutableStateOf<Problem?>(null) }
    val sheet = rememberPaymentSheet(
        remember { TopUpPaymentResultCallback(scope, flowState, processing, memberConsent, cardReceiptEmail, error, repo) },
    )
    // Empty or unparseable text counts as 0.0: "" or "12a" give 0.0, "150" gives 150.0;
    // checkAmount then judges that number.
    val amount = amountText.toDoubleOrNull() ?: 0.0
    val base = baseCurrency(fx)
    // The trailing Unit makes this a () -> Unit instead of a lambda returning the Job, so it fits
    // both the Send button's onClick and the Failed card's onRetry; processing is set before the
    // coroutine starts so the spinner shows at once, and any earlier send problem is cleared.
    val sendPrompt = {
        processing.value = true
        sendProblem = null
        scope.launch {
            // Uses the amount and phone captured when this lambda was built in the latest
            // composition, and runs on the IO dispatcher.
            val r = withContext(Dispatchers.IO) { SendPromptLoader(repo, amount, phone)(this) }
            // Cleared for every outcome before the state changes; a successful send becomes
            // Pending, labelled with the amount in the base currency and carrying the provider's
            // message.
            processing.value = false
            when (r) {
                is LoadResult.Success -> flowState.value = TopupFlowState.Pending(
                    TopupMethod.MPESA, r.data.paymentReference, groupedMoney(amount, base, true), r.data.customerMessage,
                )
                // Nothing was charged: back on the form with the reason.
                is LoadResult.Failure -> { flowState.value = TopupFlowState.Idle; sendProblem = Problem(portalErrorText(r.kind)) }
                LoadResult.GuestMode -> { flowState.value = TopupFlowState.Idle; sendProblem = Problem(R.string.topup_guest) }
            }
        }
        Unit
    }

    Column(
        modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Spacing.screen),
        verticalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        // Until the profile has its details only the gate is shown: return@Column skips the flow
        // cards and the form entirely.
        if (me.needsDetails) {
            DetailsGate(me.displayName.orEmpty(), me.email.orEmpty(), saving.value, detailsError.value, onSave = { name, email ->
                saving.value = true
                // The card receipt goes to the e-mail just saved, so Pay with card opens on this visit.
                scope.launch {
                    TopUpDetailsSaveAction(repo, name, email, saving, detailsError, onSaved = { me = it; cardReceiptEmail.value = it.email.orEmpty() })()
                }
            })
            return@Column
        }
        when (val s = flowState.value) {
            is TopupFlowState.Pending -> {
                TopupPendingCard(
                    title = stringResource(if (s.method == TopupMethod.MPESA) R.string.topup_pending_mpesa_title else R.string.topup_pending_card_title),
                    body = stringResource(R.string.topup_pending_body, s.label),
                    providerMessage = s.providerMessage,
                )
                // Keyed on the pending value, so polling starts once per Pending state and is
                // cancelled when composition leaves this branch; whatever followPayment returns
                // replaces the flow state.
                LaunchedEffect(s) { flowState.value = followPayment(repo, s) }
            }
            is TopupFlowState.TimedOut -> TopupTimeoutCard(
                rechecking = processing.value,
                onRecheck = {
                    processing.value = true
                    scope.launch {
                        // One status request with the kept reference; Terminal.NONE puts back the
                        // same TimedOut value, so the timeout card stays for another re-check.
                        val r = withContext(Dispatchers.IO) { RecheckStatusLoader(repo, s)(this) }
                        processing.value = false
                        flowState.value = when (terminal(r)) {
                            Terminal.COMPLETED -> TopupFlowState.Done(s.label)
                            Terminal.FAILED -> TopupFlowState.Failed(s.method)
                            Terminal.NONE -> s
                        }
                    }
                },
                onBack = onBack,
            )
            is TopupFlowState.Done -> {
                // The credit is in: reload wallet and home past the store's cooldown (in the store's scope, which
                // outlives this screen), so Wallet, Home and the balance pill show it at once.
                val store = (LocalContext.current.applicationContext as ZalnetraApplication).portalStore
                // Keyed on the Done value, so both refreshes run once per completed payment rather
                // than on every recomposition.
                LaunchedEffect(s) { store.refreshWallet(); store.refreshHome(fresh = true) }
                TopupSuccessCard(s.label, onDone = onBack)
            }
            is TopupFlowState.Failed -> TopupFailedCard(
                body = error.value ?: stringResource(R.string.topup_failed_body),
                retryLabel = stringResource(if (s.method == TopupMethod.MPESA) R.string.topup_retry_mpesa else R.string.topup_retry_card),
                retrying = processing.value,
                onRetry = if (s.method == TopupMethod.MPESA) sendPrompt else TopUpFlowAction(
                    s, amount, CARD_MIN_AMOUNT, cardCurrency.value, scope, flowState, processing, error, memberConsent, repo,
                    cardCurrency, cardMax(fx), patchSaving, patchError, sheet, cardReceiptEmail,
                ),
                onBack = { error.value = null; flowState.value = TopupFlowState.Idle },
            )
            // The form; Canceled from the card sheet and Back from the Failed card (which also
            // clears the error) both return here.
            TopupFlowState.Idle -> {
                // Switching method clears the amount, since M-Pesa amounts are in the base
                // currency and card amounts in the chosen card currency; usual is the method whose
                // enum name matches fx's preferred method ignoring case, or null when none does.
                PaymentMethodSelector(
                    selected = method,
                    onSelect = { method = it; amountText = "" },
                    showMpesa = ctx.methods.mpesa,
                    showCard = ctx.methods.card,
                    usual = TopupMethod.entries.firstOrNull { it.name.equals(fx?.preferred?.method, ignoreCase = true) },
                )
                if (method == TopupMethod.MPESA) {
                    ScrollRow {
                        // A preset counts as selected only when the typed amount equals it
                        // exactly; tapping writes it as a whole number, so 500.0 becomes "500".
                        mpesaPresets(fx).forEach { p ->
                            AmountPill(
                                label = groupedMoney(p.amount, base, true),
                                caption = p.usd?.let { "≈ $$it" },
                                selected = amount == p.amount,
                                onClick = { amountText = p.amount.toLong().toString() },
                            )
                        }
                    }
                    AmountField(amountText, base, onValueChange = { amountText = it })
                    // Every keystroke passes through sanitisePhone before it is stored; the
                    // profile phone only appears as a placeholder.
                    TopupTextField(
                        value = phone.value,
                        label = stringResource(R.string.topup_mpesa_phone),
                        onValueChange = { phone.value = sanitisePhone(it) },
                        keyboardType = KeyboardType.Phone,
                        placeholder = me.phone,
                    )
                    val min = mpesaMin(me, fx)
                    val problem = checkAmount(amount, min, mpesaMax(fx))
                    // A failed send's message takes precedence over the amount check until the
                    // next send clears it; an amount that is fine or not yet entered shows no
                    // banner.
                    ProblemBanner(sendProblem ?: amountProblem(problem, min, mpesaMax(fx), base))
                    PrimaryButton(
                        text = stringResource(R.string.topup_mpesa_send),
                        onClick = sendPrompt,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = problem == AmountProblem.NONE,
                        loading = processing.value,
                    )
                    // The paybill disclosure appears only when the profile carries a paybill.
                    me.paybill?.let { PaybillDisclosure(it, me.mpesaAccount) }
                } else {
                    ScrollRow {
                        cardCurrencies(fx).forEach { c ->
                            CurrencyChip(c.code, cardCurrency.value == c.code, onClick = { cardCurrency.value = c.code })
                        }
                    }
                    // The symbol follows the chosen card currency, whereas the M-Pesa field uses
                    // the base currency.
                    AmountField(amountText, symbolFor(fx, cardCurrency.value), onValueChange = { amountText = it })
                    // The USD equivalent line shows only for a non-USD card currency whose USD
                    // value is known.
                    usdValue(fx, cardCurrency.value, amount)?.takeIf { cardCurrency.value != "USD" }?.let {
                        Text(stringResource(R.string.topup_card_usd, groupedMoney(it, "USD")), color = MaterialTheme.semantics.dim)
                    }
                    val problem = checkAmount(amount, CARD_MIN_AMOUNT, cardMax(fx))
                    ProblemBanner(amountProblem(problem, CARD_MIN_AMOUNT, cardMax(fx), cardCurrency.value))
                    // Pay also needs the profile name and the receipt e-mail to look valid, on top
                    // of the amount lying within CARD_MIN_AMOUNT and cardMax(fx).
                    val enabled = problem == AmountProblem.NONE && detailsLookValid(me.displayName.orEmpty(), cardReceiptEmail.value)
                    PrimaryButton(
                        text = stringResource(R.string.topup_card_pay),
                        onClick = TopUpFlagAction(
                            enabled, amount, CARD_MIN_AMOUNT, cardCurrency.value, scope, flowState, processing, error, memberConsent,
                            repo, cardCurrency, cardMax(fx), patchSaving, patchError, sheet, cardReceiptEmail,
                        ),
                        modifier = Modifier.fillMaxWidth(),
                        enabled = enabled,
                        loading = processing.value,
                    )
                    // Google Pay is not offered; the sheet configuration built in runTopUpFlow
                    // sets only the merchant name.
                    AcceptedCards(showGooglePay = false)
                }
            }
        }
    }
}

/** The banner for a [Problem]; nothing when there is none. */
@Composable
private fun ProblemBanner(problem: Problem?) {
    // A Problem with an arg has it formatted into the string resource; one without uses the
    // resource as it stands.
    if (problem == null) return
    InlineBanner(
        text = if (problem.arg == null) stringResource(problem.text) else stringResource(problem.text, problem.arg),
        tone = problem.tone,
    )
}

/** What to say about an amount outside [min]..[max]; nothing while it is fine or not entered yet. */
private fun amountProblem(problem: AmountProblem, min: Double, max: Double?, currency: String): Problem? = when (problem) {
    // The crossed limit is shown through groupedMoney in the same currency as the field, so the
    // message names the exact bound to type.
    AmountProblem.TOO_SMALL -> Problem(R.string.topup_amount_too_small, groupedMoney(min, currency, true))
    AmountProblem.TOO_LARGE -> Problem(R.string.topup_amount_too_large, groupedMoney(max ?: 0.0, currency, true))
    // NOT_ENTERED stays silent so an empty field shows no error before the user types.
    AmountProblem.NONE, AmountProblem.NOT_ENTERED -> null
}

/** Where a status answer leaves the payment. */
private fun terminal(r: LoadResult<PortalPaymentStatus>): Terminal = when ((r as? LoadResult.Success)?.data?.status) {
    "completed" -> Terminal.COMPLETED
    "failed", "canceled" -> Terminal.FAILED
    else -> Terminal.NONE
}

/** Polls [pending] until it completes or fails; past the time budget it is timed out, reference kept. */
private suspend fun followPayment(repo: TopupRepository, pending: TopupFlowState.Pending): TopupFlowState =
    withTimeoutOrNull(PENDING_TIMEOUT_MS) {
        // delay comes first, so the first check happens 3 s after Pending appears; at 3 s a round
        // the 120 s budget allows at most 40 checks, fewer as the requests themselves take time.
        var next: TopupFlowState? = null
        while (next == null) {
            delay(POLL_MS)
            // A failed status request maps to Terminal.NONE just like a still-pending answer, so
            // polling carries on.
            next = when (terminal(withContext(Dispatchers.IO) { TopUpStatusAction(repo, pending)() })) {
                Terminal.COMPLETED -> TopupFlowState.Done(pending.label)
                Terminal.FAILED -> TopupFlowState.Failed(pending.method)
                Terminal.NONE -> null
            }
        }
        // If the budget runs out, withTimeoutOrNull cancels the loop, even mid-request, and yields
        // null, which becomes TimedOut keeping method, reference and label for the re-check.
        next
    } ?: TopupFlowState.TimedOut(pending.method, pending.reference, pending.label)

/**
 * Starts a card payment from [state] (the form or a failed payment): creates the intent in the card
 * currency, marks the payment pending and presents the PaymentSheet, whose answer goes to
 * [handlePaymentResult].
 */
internal fun runTopUpFlow(
    state: TopupFlowState,
    amount: Double,
    minAmount: Double?,
    currency: String,
    scope: CoroutineScope,
    flowState: MutableState<TopupFlowState>,
    processing: MutableState<Boolean>,
    error: MutableState<String?>,
    memberConsent: MutableState<Boolean?>,
    repo: TopupRepository,
    cardCurrency: MutableState<String>,
    maxAmount: Double?,
    patchSaving: MutableState<Boolean>,
    patchError: MutableState<String?>,
    sheet: PaymentSheet,
    cardReceiptEmail: MutableState<String>,
) {
    // Refuses a second start while a payment is pending or a request or sheet is still running, so
    // repeated taps start only one payment.
    if (state is TopupFlowState.Pending || processing.value) return
    // The amount is checked again here, with CARD_MIN_AMOUNT standing in for a null minimum.
    if (checkAmount(amount, minAmount ?: CARD_MIN_AMOUNT, maxAmount) != AmountProblem.NONE) return
    processing.value = true
    // With the error cleared, an intent failure below shows the Failed card's generic text.
    error.value = null
    scope.launch {
        when (val r = withContext(Dispatchers.IO) { TopUpCardIntentAction(repo, amount, cardCurrency)() }) {
            is LoadResult.Success -> {
                // Pending is set before the sheet opens, so handlePaymentResult finds the
                // reference and polling starts while the sheet is still showing; processing stays
                // true until the sheet answers.
                flowState.value = TopupFlowState.Pending(TopupMethod.CARD, r.data.paymentReference, groupedMoney(amount, currency), null)
                sheet.presentWithPaymentIntent(r.data.clientSecret, PaymentSheet.Configuration.Builder(MERCHANT_NAME).build())
            }
            else -> {
                // The spinner stops and the Failed card offers a card retry.
                processing.value = false
                flowState.value = TopupFlowState.Failed(TopupMethod.CARD)
            }
        }
    }
}

/** Pay on the card form: starts [runTopUpFlow] from the current state while [enabled]. */
internal fun runTopUpFlagFlow(
    enabled: Boolean,
    amount: Double,
    minAmount: Double?,
    currency: String,
    scope: CoroutineScope,
    flowState: MutableState<TopupFlowState>,
    processing: MutableState<Boolean>,
    error: MutableState<String?>,
    memberConsent: MutableState<Boolean?>,
    repo: TopupRepository,
    cardCurrency: MutableState<String>,
    maxAmount: Double?,
    patchSaving: MutableState<Boolean>,
    patchError: MutableState<String?>,
    sheet: PaymentSheet,
    cardReceiptEmail: MutableState<String>,
) {
    // Mirrors the Pay button's enabled flag, so a call made while the form is not valid does
    // nothing.
    if (!enabled) return
    runTopUpFlow(
        flowState.value, amount, minAmount, currency, scope, flowState, processing, error, memberConsent, repo,
        cardCurrency, maxAmount, patchSaving, patchError, sheet, cardReceiptEmail,
    )
}

/**
 * The PaymentSheet's answer for the pending card payment: completed is confirmed with the portal and
 * left pending for the status poll to settle; canceled returns to the form; failed shows its error.
 */
internal fun handlePaymentResult(
    scope: CoroutineScope,
    flowState: MutableState<TopupFlowState>,
    processing: MutableState<Boolean>,
    memberConsent: MutableState<Boolean?>,
    cardReceiptEmail: MutableState<String>,
    error: MutableState<String?>,
    repo: TopupRepository,
    result: PaymentSheetResult,
) {
    // Cleared on every answer, so the buttons stop spinning even when the state has already moved
    // on.
    processing.value = false
    // If the poll has already settled the payment, the sheet's answer changes nothing else.
    val pending = flowState.value as? TopupFlowState.Pending ?: return
    when (result) {
        // The state stays Pending; the confirm call runs in the screen's scope, and the move to
        // Done comes from the poll.
        PaymentSheetResult.Completed -> scope.launch { TopUpConfirmAction(repo, pending.reference)() }
        PaymentSheetResult.Canceled -> flowState.value = TopupFlowState.Idle
        is PaymentSheetResult.Failed -> {
            // localizedMessage can be null, in which case the Failed card falls back to
            // topup_failed_body.
            error.value = result.error.localizedMessage
            flowState.value = TopupFlowState.Failed(TopupMethod.CARD)
        }
    }
}
