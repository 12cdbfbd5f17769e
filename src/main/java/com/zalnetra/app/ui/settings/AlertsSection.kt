/*
 * Shows and edits the account's low-balance alert settings: it loads the preferences from the
 * repository, lets the user change the alert switch, threshold, SMS channel and marketing opt-in,
 * and saves only what differs. AlertsSection holds the loaded result and the save state, and it
 * does both repository calls on the IO dispatcher. AlertsForm keeps local edit state keyed on the
 * current preferences snapshot. buildAlertsPatch turns that state into an AlertsPatch whose null
 * fields mean unchanged. After a successful save the returned snapshot replaces the loaded one, so
 * the form's state is rebuilt from it.
 */
package com.zalnetra.app.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import com.zalnetra.app.R
import com.zalnetra.app.portal.AlertsPatch
import com.zalnetra.app.portal.PortalRepository.LoadResult
import com.zalnetra.app.portal.SettingsRepository
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics
import com.zalnetra.app.ui.common.BannerTone
import com.zalnetra.app.ui.common.InlineBanner
import com.zalnetra.app.ui.common.PrimaryButton
import com.zalnetra.app.ui.common.RowDivider
import com.zalnetra.app.ui.common.ZalnetraCard
import com.zalnetra.app.ui.common.portalErrorText
import com.zalnetra.platformapi.PortalPreferences
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * These are the channels this screen controls. buildAlertsPatch strips any of them from the
 * portal's list before it decides whether to add SMS back.
 */
private const val CHANNEL_SMS = "sms"
private val CHANNELS_SHOWN = listOf(CHANNEL_SMS)

/** Low-balance alert settings. */
@Composable
fun AlertsSection(
    repository: SettingsRepository,
    modifier: Modifier = Modifier,
) {
    val scope = rememberCoroutineScope()
    // A null value means no load result has arrived yet. load() resets this to null before each
    // fetch.
    val result = remember { mutableStateOf<LoadResult<PortalPreferences>?>(null) }
    val saving = remember { mutableStateOf(false) }
    val savedOk = remember { mutableStateOf(false) }
    val saveError = remember { mutableStateOf<Int?>(null) }

    // Clears the loaded result and both banners, then fetches again. It runs on first composition
    // and is also passed as the retry action.
    fun load() {
        result.value = null
        savedOk.value = false
        saveError.value = null
        scope.launch {
            // The repository call runs on the IO dispatcher. The assignment happens back in the
            // composition scope's context.
            result.value = withContext(Dispatchers.IO) { repository.loadAlerts() }
        }
    }

    // The Unit key makes this run once when the section enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { load() }

    SectionContent(
        result = result.value,
        guestKey = R.string.settings_guest_alerts,
        onRetry = ::load,
        modifier = modifier,
    ) { preferences ->
        AlertsForm(
            preferences = preferences,
            saving = saving.value,
            savedOk = savedOk.value,
            saveError = saveError.value,
            onEdit = {
                savedOk.value = false
                saveError.value = null
            },
            onSave = { patch ->
                saving.value = true
                savedOk.value = false
                saveError.value = null
                scope.launch {
                    // On Success the saved preferences replace the loaded result. AlertsForm's
                    // state is remembered with preferences as the key, so it resets to the saved
                    // values, the rebuilt patch no longer holds the saved edits, and Save is
                    // disabled while it reports empty. GuestMode is shown as the generic
                    // save-failed message.
                    when (val saved = withContext(Dispatchers.IO) { repository.saveAlerts(patch) }) {
                        is LoadResult.Success -> {
                            result.value = saved
                            savedOk.value = true
                        }
                        is LoadResult.Failure -> saveError.value = portalErrorText(saved.kind)
                        is LoadResult.GuestMode -> saveError.value = R.string.settings_save_failed
                    }
                    // This runs after whichever of the three branches was taken, so the button's
                    // loading state ends once a result arrives.
                    saving.value = false
                }
            },
        )
    }
}

@Composable
private fun AlertsForm(
    preferences: PortalPreferences,
    saving: Boolean,
    savedOk: Boolean,
    saveError: Int?,
    onEdit: () -> Unit,
    onSave: (AlertsPatch) -> Unit,
) {
    // Each field below is keyed on preferences, so a reload or a successful save drops unsaved
    // local edits.
    var enabled by remember(preferences) { mutableStateOf(preferences.lowBalanceEnabled) }
    var thresholdText by remember(preferences) {
        mutableStateOf(moneyFieldText(preferences.lowBalanceThresholdUsd))
    }
    // This stays false for the prefilled text, so an untouched field never puts threshold values
    // into the patch.
    var thresholdTouched by remember(preferences) { mutableStateOf(false) }
    // This drives the "default" supporting note and hides the reset button. Any typing clears it.
    var usingDefault by remember(preferences) { mutableStateOf(preferences.thresholdIsDefault) }
    var smsOn by remember(preferences) {
        mutableStateOf(preferences.channels.any { it.equals(CHANNEL_SMS, ignoreCase = true) })
    }
    var marketing by remember(preferences) { mutableStateOf(preferences.marketingOptIn) }

    val parsedThreshold = if (thresholdText.isBlank()) null else parseMoney(thresholdText)
    // Blank text is not an error, because it means use the default. Text that fails to parse, or
    // parses to a negative number, marks the field in error and disables Save.
    val thresholdInvalid = thresholdText.isNotBlank() && (parsedThreshold == null || parsedThreshold < 0.0)

    // The patch is rebuilt on every recomposition, so Save's enabled state always matches the
    // current edits.
    val patch = buildAlertsPatch(
        snapshot = preferences,
        enabled = enabled,
        thresholdText = thresholdText,
        thresholdTouched = thresholdTouched,
        smsOn = smsOn,
        marketing = marketing,
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(Spacing.md),
        verticalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        ZalnetraCard {
            SettingSwitchRow(
                title = stringResource(R.string.settings_alerts_low_title),
                hint = stringResource(R.string.settings_alerts_low_hint),
                checked = enabled,
                onChange = {
                    enabled = it
                    onEdit()
                },
            )
            RowDivider()
            Column(
                modifier = Modifier
                    .alpha(if (enabled) 1f else 0.45f)
                    .padding(Spacing.md),
                verticalArrangement = Arrangement.spacedBy(Spacing.sm),
            ) {
                MoneyField(
                    label = stringResource(R.string.settings_alerts_threshold_label),
                    value = thresholdText,
                    onValueChange = {
                        thresholdText = it
                        thresholdTouched = true
                        usingDefault = false
                        onEdit()
                    },
                    enabled = enabled,
                    isError = thresholdInvalid,
                    supportingText = when {
                        // The invalid message takes priority over the default note when both
                        // apply.
                        thresholdInvalid -> stringResource(R.string.settings_alerts_threshold_invalid)
                        usingDefault -> stringResource(R.string.settings_alerts_threshold_default)
                        else -> null
                    },
                )
                // Reset blanks the text and marks it touched. buildAlertsPatch then asks for a
                // reset only if the portal is not already on its default.
                if (!usingDefault) {
                    TextButton(
                        onClick = {
                            thresholdText = ""
                            thresholdTouched = true
                            usingDefault = true
                            onEdit()
                        },
                        enabled = enabled,
                    ) { Text(stringResource(R.string.settings_alerts_threshold_reset)) }
                }
            }
        }

        ZalnetraCard {
            Column(
                modifier = Modifier.padding(top = Spacing.md),
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    stringResource(R.string.settings_alerts_channels_title),
                    modifier = Modifier.padding(horizontal = Spacing.md),
                    style = MaterialTheme.typography.titleSmall,
                )
                // The SMS switch is disabled while low-balance alerts are off.
                SettingSwitchRow(
                    title = stringResource(R.string.settings_alerts_channel_sms),
                    hint = stringResource(R.string.settings_alerts_channel_sms_hint),
                    checked = smsOn,
                    onChange = {
                        smsOn = it
                        onEdit()
                    },
                    enabled = enabled,
                )
                Column(
                    modifier = Modifier.padding(
                        start = Spacing.md,
                        end = Spacing.md,
                        bottom = Spacing.md,
                    ),
                    verticalArrangement = Arrangement.spacedBy(Spacing.xs),
                ) {
                    Text(
                        stringResource(R.string.settings_alerts_channels_note),
                        color = MaterialTheme.semantics.dim,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // Warns that alerts are on while SMS, the only channel shown, is off.
                    if (enabled && !smsOn) {
                        Text(
                            stringResource(R.string.settings_alerts_channels_none),
                            color = MaterialTheme.semantics.amber,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
        }

        ZalnetraCard {
            // Marketing opt-in is independent of the alert switch and is never disabled.
            SettingSwitchRow(
                title = stringResource(R.string.settings_alerts_marketing_title),
                hint = stringResource(R.string.settings_alerts_marketing_hint),
                checked = marketing,
                onChange = {
                    marketing = it
                    onEdit()
                },
            )
        }

        // The error banner shows a string resource id from the save handler. It is cleared by any
        // edit or a new save.
        saveError?.let { InlineBanner(stringResource(it), tone = BannerTone.NEGATIVE) }
        if (savedOk) {
            InlineBanner(stringResource(R.string.settings_alerts_saved), tone = BannerTone.POSITIVE)
        }
        // Save is disabled when the patch reports empty or the threshold is invalid. The patch is
        // captured from this composition.
        PrimaryButton(
            text = stringResource(R.string.settings_save),
            onClick = { onSave(patch) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !patch.isEmpty() && !thresholdInvalid,
            loading = saving,
        )
        Spacer(Modifier.height(Spacing.lg))
    }
}

/**
 * Build a [AlertsPatch] carrying only what changed.
 *
 * The channel list is rebuilt with round-trip safety: only the SMS flag is governed by the toggle,
 * so a channel the portal sent that this screen doesn't show is preserved rather than wiped.
 */
internal fun buildAlertsPatch(
    snapshot: PortalPreferences,
    enabled: Boolean,
    thresholdText: String,
    thresholdTouched: Boolean,
    smsOn: Boolean,
    marketing: Boolean,
): AlertsPatch {
    // Threshold fields are filled in only when the user edited the field. Otherwise both stay at
    // "no change".
    var resetToDefault = false
    var thresholdUsd: Double? = null
    if (thresholdTouched) {
        val parsed = parseMoney(thresholdText)
        when {
            // Blank is checked first, and a parsed value of 0 or below is treated like blank.
            // Negative text never reaches here from the form, because Save is disabled for it.
            thresholdText.isBlank() || (parsed != null && parsed <= 0.0) -> {
                // Blank (or 0) → revert to the portal default via the explicit flag.
                resetToDefault = !snapshot.thresholdIsDefault
            }
            // Example: the portal reports 20.0 with no default. Typing "20" sends nothing. If the
            // portal is on its default, the same entry sends 20.0, which pins an explicit value.
            parsed != null -> {
                // Only send when it differs from what the portal reports, or the portal is on its default.
                if (parsed != snapshot.lowBalanceThresholdUsd || snapshot.thresholdIsDefault) {
                    thresholdUsd = parsed
                }
            }
            else -> Unit // Unparseable — the field already shows an error; send nothing.
        }
    }
    // Example: the portal sends ["SMS", "email"]. With SMS off this gives ["email"], and with SMS
    // on it gives ["email", "sms"].
    val channels = buildList {
        addAll(snapshot.channels.filterNot { ch -> CHANNELS_SHOWN.any { it.equals(ch, ignoreCase = true) } })
        if (smsOn) add(CHANNEL_SMS)
    }
    // The sets are compared in lowercase with Locale.ROOT, so differences in case or order, or
    // duplicates, do not count as a change. ["SMS", "email"] against ["email", "sms"] yields null
    // channels.
    val originalLower = snapshot.channels.map { it.lowercase(Locale.ROOT) }.toSet()
    val channelsChanged = channels.map { it.lowercase(Locale.ROOT) }.toSet() != originalLower
    // A null field means "leave as is". resetThreshold is false unless a reset is requested.
    return AlertsPatch(
        lowBalanceEnabled = enabled.takeIf { it != snapshot.lowBalanceEnabled },
        thresholdUsd = thresholdUsd,
        resetThreshold = resetToDefault,
        channels = if (channelsChanged) channels else null,
        marketingOptIn = marketing.takeIf { it != snapshot.marketingOptIn },
    )
}
