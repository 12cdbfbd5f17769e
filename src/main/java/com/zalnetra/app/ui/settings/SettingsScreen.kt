/*
 * Switches one screen between a root settings menu and a single detail section, held in one
 * saveable state value. SettingsScreen owns that value and builds one SettingsRepository from the
 * application's credential store. It passes the repository to the sections that read or change
 * account settings. SettingsMenu only reports, through callbacks, which section to open or that
 * sign-out was tapped, so all navigation state stays in SettingsScreen. PrivacySection and
 * PrivacyLine show fixed string resources and take no repository.
 */
package com.zalnetra.app.ui.settings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.zalnetra.app.R
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.portal.SettingsRepository
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics
import com.zalnetra.app.ui.common.AppearanceCard
import com.zalnetra.app.ui.common.Eyebrow
import com.zalnetra.app.ui.common.RowDivider
import com.zalnetra.app.ui.common.ZalnetraCard

/**
 * The Settings screen — a root menu that drills into a section, each with a back row. System Back
 * returns to the menu before leaving the screen. Owns the repository + in-screen navigation.
 */
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Throws ClassCastException when the application is not ZalnetraApplication, for example in a
    // host that supplies a different Application.
    val app = LocalContext.current.applicationContext as ZalnetraApplication
    // Keyed on app, so the repository is built once per application instance and reused across
    // recompositions instead of being recreated on each one.
    val repository = remember(app) { SettingsRepository(app.callGraph.credentialStore) }
    // rememberSaveable keeps the open section across configuration changes and saved-state
    // restoration, so rotating the device inside Alerts stays in Alerts rather than falling back
    // to the menu.
    var section by rememberSaveable { mutableStateOf(SettingsSection.MENU) }

    // In-screen Back returns to the menu; only when at the menu does Back leave Settings.
    BackHandler(enabled = section != SettingsSection.MENU) { section = SettingsSection.MENU }

    // The header, when shown, sits above the section body and does not scroll with it, because
    // each section applies its own verticalScroll.
    Column(modifier = modifier.fillMaxSize()) {
        if (section != SettingsSection.MENU) {
            // The header's back row sets the same MENU value as the BackHandler, so the on-screen
            // arrow and system Back behave alike. section.title is used as a string resource id.
            SettingsHeader(title = stringResource(section.title), onBack = { section = SettingsSection.MENU })
        }
        // Each section value maps to exactly one composable; MENU gets no header because it is the
        // root.
        when (section) {
            SettingsSection.MENU -> SettingsMenu(
                onOpen = { section = it },
                onSignOut = { app.callGraph.signOut() },
                modifier = Modifier.fillMaxWidth(),
            )
            // Alerts, Auto top-up and Delete share the one repository instance built above.
            SettingsSection.ALERTS -> AlertsSection(repository, Modifier.fillMaxWidth())
            SettingsSection.AUTO_TOPUP -> AutoTopupSection(repository, Modifier.fillMaxWidth())
            SettingsSection.DELETE -> DeleteAccountSection(repository, Modifier.fillMaxWidth())
            SettingsSection.PRIVACY -> PrivacySection(Modifier.fillMaxWidth())
        }
    }
}

/** The root menu of grouped, tappable rows + the destructive Sign out. */
@Composable
private fun SettingsMenu(
    onOpen: (SettingsSection) -> Unit,
    onSignOut: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // verticalScroll comes before padding, so the padding is part of the scrolled content rather
    // than a fixed frame around it.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(Spacing.md),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        Eyebrow(text = stringResource(R.string.settings_section_notifications))
        ZalnetraCard {
            SettingsNavRow(
                title = stringResource(R.string.settings_alerts_title),
                hint = stringResource(R.string.settings_alerts_hint),
                onClick = { onOpen(SettingsSection.ALERTS) },
            )
            RowDivider()
            SettingsNavRow(
                title = stringResource(R.string.settings_autotopup_title),
                hint = stringResource(R.string.settings_autotopup_hint),
                onClick = { onOpen(SettingsSection.AUTO_TOPUP) },
            )
        }

        // The spacer is itself a child of the spacedBy column, so the gap before each new group is
        // sm + sm + sm, three times Spacing.sm, against one sm between ordinary items.
        Spacer(Modifier.height(Spacing.sm))
        Eyebrow(text = stringResource(R.string.settings_section_device))
        // Appearance is edited in place in its own card rather than opened as a section.
        AppearanceCard()

        Spacer(Modifier.height(Spacing.sm))
        Eyebrow(text = stringResource(R.string.settings_section_privacy))
        ZalnetraCard {
            SettingsNavRow(
                title = stringResource(R.string.settings_privacy_title),
                hint = stringResource(R.string.settings_privacy_hint),
                onClick = { onOpen(SettingsSection.PRIVACY) },
            )
        }

        Spacer(Modifier.height(Spacing.sm))
        Eyebrow(text = stringResource(R.string.settings_section_account))
        ZalnetraCard {
            // This row calls onSignOut directly, so one tap signs out with no confirmation step in
            // between.
            SettingsNavRow(title = stringResource(R.string.home_sign_out), hint = stringResource(R.string.settings_sign_out_hint), onClick = onSignOut)
            RowDivider()
            // The red accent marks the row as destructive; tapping it only opens the Delete
            // section and does not delete anything itself.
            SettingsNavRow(
                title = stringResource(R.string.settings_delete_title),
                hint = stringResource(R.string.settings_delete_hint),
                onClick = { onOpen(SettingsSection.DELETE) },
                accent = MaterialTheme.semantics.redDeep,
            )
        }
        // Trailing space at the bottom of the scroll, lg plus the sm added by spacedBy.
        Spacer(Modifier.height(Spacing.lg))
    }
}

/** Read-only Privacy explainer: what is (and isn't) collected. */
@Composable
private fun PrivacySection(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(Spacing.md),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        ZalnetraCard {
            PrivacyLine(R.string.privacy_collected_title, R.string.privacy_collected_hint)
            RowDivider()
            PrivacyLine(R.string.privacy_not_title, R.string.privacy_not_hint)
            RowDivider()
            PrivacyLine(R.string.privacy_stored_title, R.string.privacy_stored_hint)
        }
        // The footnote sits outside the card so it reads as a caption below the three lines.
        Text(
            text = stringResource(R.string.privacy_footnote),
            color = MaterialTheme.semantics.dim,
            style = MaterialTheme.typography.bodySmall,
        )
        Spacer(Modifier.height(Spacing.lg))
    }
}

/**
 * Stacks a title over a hint. Both Ints must be string resource ids, because stringResource fails
 * on an id that is not a string resource.
 */
@Composable
private fun PrivacyLine(titleRes: Int, hintRes: Int) {
    Column {
        Text(stringResource(titleRes), color = MaterialTheme.semantics.text, style = MaterialTheme.typography.titleSmall)
        Text(stringResource(hintRes), color = MaterialTheme.semantics.dim, style = MaterialTheme.typography.bodyMedium)
    }
}
