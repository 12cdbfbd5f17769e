/*
 * Holds the auto top-up settings state and its form. AutoTopupSection owns the loaded result and
 * the saving, saved and error flags, loads on first composition and on Retry, and applies changes
 * through the repository helpers. AutoTopupForm keeps editable copies of the switch and the two
 * money fields, keyed on the loaded AutoTopup so that a new result resets them. Save sends a patch
 * holding only fields that differ from the loaded values. A successful save or card removal
 * replaces the result with what the call returned. Adding a card goes through a PaymentSheet,
 * after which the settings are loaded again.
 */
package com.zalnetra.app.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.stripe.android.paymentsheet.rememberPaymentSheet
import com.zalnetra.app.R
import com.zalnetra.app.portal.AutoTopupPatch
import com.zalnetra.app.portal.PortalRepository.LoadResult
import com.zalnetra.app.portal.SettingsRepository
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.BannerTone
import com.zalnetra.app.ui.common.InlineBanner
import com.zalnetra.app.ui.common.PrimaryButton
import com.zalnetra.app.ui.common.RowDivider
import com.zalnetra.app.ui.common.ZalnetraCard
import com.zalnetra.app.ui.common.portalErrorText
import com.zalnetra.app.ui.money.groupedMoney
import com.zalnetra.app.ui.semantics
import com.zalnetra.platformapi.AutoTopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Auto top-up: the switch, the balance that triggers it and the amount charged, and the card it
 * charges, added through the PaymentSheet (a setup intent) or removed. Save sends only what changed.
 */
@Composable
fun AutoTopupSection(repository: SettingsRepository, modifier: Modifier = Modifier) {
    // The scope is tied to this composable, so loads and saves it launched are cancelled when the
    // section leaves composition.
    val scope = rememberCoroutineScope()
    // null means "not loaded yet"; load() sets it back to null before each fetch.
    var result by remember { mutableStateOf<LoadResult<AutoTopup>?>(null) }
    var saving by remember { mutableStateOf(false) }
    var savedOk by remember { mutableStateOf(false) }
    // Holds a string resource id rather than text, so the message is resolved during composition.
    var saveError by remember { mutableStateOf<Int?>(null) }

    // Clears both banners together with the result, so a retry starts from a blank loading state.
    fun load() {
        result = null
        savedOk = false
        saveError = null
        scope.launch { result = withContext(Dispatchers.IO) { loadAutoTopupBlock(repository) } }
    }

    // Keyed on Unit, so this runs once on entry; later reloads come only from Retry or from a
    // completed payment sheet.
    LaunchedEffect(Unit) { load() }

    // A saved card reaches the portal on the payment side, so a completed sheet reloads the settings.
    val sheet = rememberPaymentSheet { r ->
        saving = false
        when (r) {
            // Unlike load(), this path does not set result to null first, so the form stays on
            // screen while the reload runs. Canceled changes nothing, and Failed shows the
            // add-card error.
            PaymentSheetResult.Completed -> scope.launch { result = loadPaymentSheetAutoTopupOnIo(repository) }
            PaymentSheetResult.Canceled -> Unit
            is PaymentSheetResult.Failed -> saveError = R.string.settings_autotopup_add_card_failed
        }
    }

    // Save and Remove card both answer the new settings, which reseed the form.
    fun update(saved: Boolean, call: suspend () -> LoadResult<AutoTopup>) {
        // The flags are set before the coroutine starts, which disables the card buttons, puts the
        // Save button into its loading state and removes old banners.
        saving = true
        savedOk = false
        saveError = null
        scope.launch {
            // Success replaces result, and that new value reseeds the form's remembered fields.
            // Failure maps its kind through portalErrorText. GuestMode gets the generic
            // save-failed message.
            when (val r = call()) {
                is LoadResult.Success -> {
                    result = r
                    // savedOk becomes true only for Save. Remove card passes saved = false, so the
                    // form updates without the success banner.
                    savedOk = saved
                }
                is LoadResult.Failure -> saveError = portalErrorText(r.kind)
                LoadResult.GuestMode -> saveError = R.string.settings_save_failed
            }
            saving = false
        }
    }

    // onEdit clears both banners as soon as the user changes a field, so no stale "saved" or error
    // message sits under edited values. onAddCard sets the flags itself and passes addCardSetup
    // callbacks for saving and the error.
    SectionContent(
        result = result,
        guestKey = R.string.settings_guest_autotopup,
        onRetry = ::load,
        modifier = modifier,
    ) { auto ->
        AutoTopupForm(
            auto = auto,
            saving = saving,
            savedOk = savedOk,
            saveError = saveError,
            onEdit = {
                savedOk = false
                saveError = null
            },
            onSave = { patch -> update(saved = true) { saveAutoTopupOnIo(repository, patch) } },
            onRemoveCard = { update(saved = false) { removeCardOnIo(repository) } },
            onAddCard = {
                saving = true
                savedOk = false
                saveError = null
                scope.launch { addCardSetup(sheet, repository, { saving = it }, { saveError = it }) }
            },
        )
    }
}

/**
 * Edits one loaded AutoTopup. When auto top-up is unavailable it shows only a banner and draws no
 * fields.
 */
@Composable
private fun AutoTopupForm(
    auto: AutoTopup,
    saving: Boolean,
    savedOk: Boolean,
    saveError: Int?,
    onEdit: () -> Unit,
    onSave: (AutoTopupPatch) -> Unit,
    onRemoveCard: () -> Unit,
    onAddCard: () -> Unit,
) {
    if (!auto.available) {
        InlineBanner(stringResource(R.string.settings_autotopup_unavailable), Modifier.padding(Spacing.md))
        return
    }
    // remember(auto) resets all three field states whenever a new AutoTopup arrives, for instance
    // after Save returns the updated settings. Any edit in progress is replaced at that point.
    var enabled by remember(auto) { mutableStateOf(auto.enabled) }
    var thresholdText by remember(auto) { mutableStateOf(moneyFieldText(auto.thresholdUsd)) }
    var amountText by remember(auto) { mutableStateOf(moneyFieldText(auto.amountUsd)) }

    val threshold = parseMoney(thresholdText)
    val amount = parseMoney(amountText)
    // A blank field is never flagged invalid, whatever parseMoney returns for it. The threshold is
    // checked only for being readable.
    val thresholdInvalid = thresholdText.isNotBlank() && threshold == null
    // The amount must be readable, above 0 and at most maxAmountUsd. With a maximum of 50, "0" and
    // "50.01" are invalid, while "50" and a blank field are accepted, provided parseMoney reads
    // those digits as those numbers.
    val amountInvalid = amountText.isNotBlank() && (amount == null || amount <= 0.0 || amount > auto.maxAmountUsd)
    // A blank field leaves the portal's value as it is.
    val patch = AutoTopupPatch(
        enabled = enabled.takeIf { it != auto.enabled },
        thresholdUsd = threshold?.takeIf { it != auto.thresholdUsd },
        amountUsd = amount?.takeIf { it != auto.amountUsd },
    )

    Column(
        modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(Spacing.md),
        verticalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        ZalnetraCard {
            SettingSwitchRow(
                title = stringResource(R.string.settings_autotopup_title),
                hint = stringResource(R.string.settings_autotopup_enable_hint),
                checked = enabled,
                onChange = {
                    enabled = it
                    onEdit()
                },
            )
            RowDivider()
            Column(Modifier.padding(Spacing.md), verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                MoneyField(
                    label = stringResource(R.string.settings_autotopup_threshold_label),
                    value = thresholdText,
                    onValueChange = {
                        thresholdText = it
                        onEdit()
                    },
                    isError = thresholdInvalid,
                    supportingText = if (thresholdInvalid) stringResource(R.string.settings_alerts_threshold_invalid) else null,
                )
                MoneyField(
                    label = stringResource(R.string.settings_autotopup_amount_label),
                    value = amountText,
                    onValueChange = {
                        amountText = it
                        onEdit()
                    },
                    isError = amountInvalid,
                    supportingText = if (amountInvalid) {
                        // The error names the maximum, formatted by groupedMoney as USD.
                        stringResource(R.string.settings_autotopup_amount_invalid, groupedMoney(auto.maxAmountUsd, "USD"))
                    } else null,
                )
            }
        }

        ZalnetraCard {
            Row(
                Modifier.fillMaxWidth().padding(start = Spacing.md, end = Spacing.xs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    stringResource(if (auto.hasCard) R.string.settings_autotopup_card_saved else R.string.settings_autotopup_card_none),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.semantics.dim,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Only one card action shows: Remove when a card is saved, Add otherwise. Both are
                // disabled while saving.
                if (auto.hasCard) {
                    TextButton(onClick = onRemoveCard, enabled = !saving) {
                        Text(stringResource(R.string.settings_autotopup_remove_card))
                    }
                } else {
                    TextButton(onClick = onAddCard, enabled = !saving) {
                        Text(stringResource(R.string.settings_autotopup_add_card))
                    }
                }
            }
        }

        // The flows above never leave both banners set: every path that sets one of them clears
        // the other first.
        saveError?.let { InlineBanner(stringResource(it), tone = BannerTone.NEGATIVE) }
        if (savedOk) {
            InlineBanner(stringResource(R.string.settings_autotopup_saved), tone = BannerTone.POSITIVE)
        }
        // Save is enabled only when the patch holds a change and neither field is invalid. loading
        // = saving shows the spinner and blocks taps during a save, a card removal or a card
        // setup.
        PrimaryButton(
            text = stringResource(R.string.settings_save),
            onClick = { onSave(patch) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !patch.isEmpty() && !thresholdInvalid && !amountInvalid,
            loading = saving,
        )
    }
}
