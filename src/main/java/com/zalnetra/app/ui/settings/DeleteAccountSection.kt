/*
 * Shows the account-deletion part of settings: it loads the current deletion status off the main
 * thread, then shows one of three views, which are an active request with a Keep account action, a
 * confirmation form, or an explainer. All shared state lives in remembered vars in
 * DeleteAccountSection, and the child composables only get values and callbacks. A successful
 * cancel or submit rewrites the loaded result locally with status.copy instead of fetching again.
 * load() clears the transient state before each fetch, so a retry starts from a clean view.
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
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.style.TextOverflow
import com.zalnetra.app.R
import com.zalnetra.app.portal.PortalRepository
import com.zalnetra.app.portal.SettingsRepository
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics
import com.zalnetra.app.ui.common.BannerTone
import com.zalnetra.app.ui.common.InlineBanner
import com.zalnetra.app.ui.common.PrimaryButton
import com.zalnetra.app.ui.common.ZalnetraCard
import com.zalnetra.platformapi.DeletionRequest
import com.zalnetra.platformapi.DeletionStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Upper bound on the optional free-text deletion reason. */
private const val REASON_MAX = 1_000

/**
 * Delete-account section. The section opens on an explainer screen. A checkbox must be
 * ticked before the red submit action is enabled; an active (pending/approved) request is
 * shown on its own, with no way to re-submit over it.
 *
 * A decided request drops the section back to the explainer.
 */
@Composable
fun DeleteAccountSection(repo: SettingsRepository, modifier: Modifier = Modifier) {
    // The scope belongs to this composition, so coroutines launched from the callbacks are
    // cancelled when the section leaves composition.
    val scope = rememberCoroutineScope()
    // Stays null until the first fetch finishes, and load() sets it back to null before each new
    // fetch.
    var result by remember { mutableStateOf<PortalRepository.LoadResult<DeletionStatus>?>(null) }
    // Shared by both network actions, which is safe because only one of their views is composed at
    // a time.
    var busy by remember { mutableStateOf(false) }
    // Holds a string resource id rather than text; the child views resolve it with stringResource,
    // and null means no banner.
    var actionError by remember { mutableStateOf<Int?>(null) }
    // Only read when there is no active request, and it chooses the confirmation form over the
    // explainer.
    var confirming by remember { mutableStateOf(false) }

    // Clears the error and the form flag before fetching, so a retry lands on the pending view or
    // the explainer rather than a stale form.
    fun load() {
        result = null
        actionError = null
        confirming = false
        // The repository call runs on Dispatchers.IO, and its result is assigned back in the
        // composition's scope.
        scope.launch { result = withContext(Dispatchers.IO) { repo.loadDeletion() } }
    }

    // Load once, on first composition.
    LaunchedEffect(Unit) { load() }

    // The trailing lambda chooses a view from the loaded status.
    SectionContent(
        result = result,
        guestKey = R.string.settings_guest_delete,
        onRetry = ::load,
        modifier = modifier,
    ) { status ->
        // A decided request falls back to the explainer.
        val active = status.request?.takeIf(::isActive)
        // An active request takes precedence over confirming, so a pending request is never shown
        // together with the form.
        if (active != null) {
            PendingDeletion(
                request = active,
                busy = busy,
                error = actionError,
                onKeepAccount = {
                    busy = true
                    actionError = null
                    scope.launch {
                        // Every outcome other than Success, GuestMode included, shows the
                        // keep-failed banner, and busy is cleared on both paths.
                        when (withContext(Dispatchers.IO) { repo.cancelDeletion() }) {
                            is PortalRepository.LoadResult.Success -> {
                                busy = false
                                // Drops the request from the status captured in this lambda and
                                // keeps its other fields, such as graceDays, so the view leaves
                                // the pending screen without a refetch.
                                result = PortalRepository.LoadResult.Success(status.copy(request = null))
                            }
                            is PortalRepository.LoadResult.Failure, PortalRepository.LoadResult.GuestMode -> {
                                busy = false
                                actionError = R.string.settings_delete_keep_failed
                            }
                        }
                    }
                },
            )
        } else if (confirming) {
            // graceDays is only passed on as a format argument for the confirmation body text.
            DeletionConfirm(
                graceDays = status.graceDays,
                busy = busy,
                error = actionError,
                onBack = {
                    confirming = false
                    actionError = null
                },
                onSubmit = { reason ->
                    busy = true
                    actionError = null
                    scope.launch {
                        // The call result is bound in the when subject so the Success branch can
                        // read r.data through the smart cast.
                        when (
                            val r = withContext(Dispatchers.IO) {
                                // The reason is sent exactly as typed, and it may be empty.
                                repo.requestDeletion(reason)
                            }
                        ) {
                            is PortalRepository.LoadResult.Success -> {
                                busy = false
                                // Clearing the form flag matters when the returned request is not
                                // active: a status of "rejected" fails isActive, so the section
                                // shows the explainer rather than reopening the form.
                                confirming = false
                                // Fold the new request into the current status.
                                result = PortalRepository.LoadResult.Success(status.copy(request = r.data))
                            }
                            is PortalRepository.LoadResult.Failure, PortalRepository.LoadResult.GuestMode -> {
                                busy = false
                                // confirming stays true on failure, so the form stays composed and
                                // keeps the typed reason and the ticked acknowledgement for
                                // another try.
                                actionError = R.string.settings_delete_failed
                            }
                        }
                    }
                },
            )
        } else {
            // Starting only flips confirming, and no network call happens until the form is
            // submitted.
            DeletionExplainer(onStart = { confirming = true })
        }
    }
}

/**
 * Blank, `pending` and `approved` requests count as active; any other status is a decided
 * outcome. The comparison ignores case.
 */
private fun isActive(request: DeletionRequest): Boolean =
    request.status.isBlank() ||
        request.status.equals("pending", ignoreCase = true) ||
        request.status.equals("approved", ignoreCase = true)

/**
 * Static intro with three bullets and a start button, holding no state of its own.
 */
@Composable
private fun DeletionExplainer(onStart: () -> Unit) {
    SectionColumn {
        ZalnetraCard {
            Text(
                stringResource(R.string.settings_delete_intro_title),
                color = MaterialTheme.semantics.text,
                style = MaterialTheme.typography.headlineSmall,
            )
            Text(
                stringResource(R.string.settings_delete_intro_body),
                color = MaterialTheme.semantics.dim,
                style = MaterialTheme.typography.bodyMedium,
            )
            DeletionBullet(stringResource(R.string.settings_delete_bullet_finalize))
            DeletionBullet(stringResource(R.string.settings_delete_bullet_shared))
            DeletionBullet(stringResource(R.string.settings_delete_bullet_notice))
        }
        DangerButton(
            text = stringResource(R.string.settings_delete_start),
            onClick = onStart,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * The confirmation step: a free-text reason, an explicit acknowledgement checkbox, and
 * the two actions. Submit (red, destructive) is disabled until the checkbox is ticked.
 */
@Composable
private fun DeletionConfirm(
    graceDays: Int,
    busy: Boolean,
    error: Int?,
    onBack: () -> Unit,
    onSubmit: (String) -> Unit,
) {
    // Both values are remembered inside the form, so leaving it through Back or a successful
    // submit discards them, and the next visit starts blank and unticked.
    var reason by remember { mutableStateOf("") }
    var acknowledged by remember { mutableStateOf(false) }

    SectionColumn {
        ZalnetraCard {
            Text(
                stringResource(R.string.settings_delete_confirm_title),
                color = MaterialTheme.semantics.text,
                style = MaterialTheme.typography.headlineSmall,
            )
            // graceDays fills the placeholder in the confirmation body string.
            Text(
                stringResource(R.string.settings_delete_confirm_body, graceDays),
                color = MaterialTheme.semantics.dim,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        // An edit that would exceed REASON_MAX is rejected whole, not truncated: pasting text that
        // would make the field 1,001 characters leaves it unchanged. maxLines only limits the
        // visible height.
        OutlinedTextField(
            value = reason,
            onValueChange = { if (it.length <= REASON_MAX) reason = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.settings_delete_reason_label)) },
            maxLines = 4,
            minLines = 2,
        )

        // Submit stays disabled until this is ticked.
        AcknowledgeRow(
            text = stringResource(R.string.settings_delete_acknowledge),
            checked = acknowledged,
            onCheckedChange = { acknowledged = it },
        )

        // The banner appears only while the parent holds an error id.
        error?.let { InlineBanner(text = stringResource(it), tone = BannerTone.NEGATIVE) }

        // Back is disabled while a request is in flight, so the form cannot be dismissed mid-call.
        PrimaryButton(
            text = stringResource(R.string.settings_delete_step_back),
            onClick = onBack,
            modifier = Modifier.fillMaxWidth(),
            enabled = !busy,
        )
        // Sends the reason as it stands at the moment of the tap.
        DangerButton(
            text = stringResource(R.string.settings_delete_submit),
            onClick = { onSubmit(reason) },
            modifier = Modifier.fillMaxWidth(),
            enabled = acknowledged,
            loading = busy,
        )
    }
}

/** An active deletion request, with a Keep account action. */
@Composable
private fun PendingDeletion(
    request: DeletionRequest,
    busy: Boolean,
    error: Int?,
    onKeepAccount: () -> Unit,
) {
    SectionColumn {
        ZalnetraCard {
            Text(
                stringResource(R.string.settings_delete_pending_title),
                color = MaterialTheme.semantics.text,
                style = MaterialTheme.typography.headlineSmall,
            )
            Text(
                stringResource(R.string.settings_delete_pending_body),
                color = MaterialTheme.semantics.dim,
                style = MaterialTheme.typography.bodyMedium,
            )
            // The scheduled date and the truncated support ref sit in a collapsible
            // details row; a Column keeps each on its own wrapped line.
            ExpandableDetails(
                triggerText = stringResource(R.string.settings_request_details),
                openDescription = stringResource(R.string.settings_request_details),
                closeDescription = stringResource(R.string.settings_request_details),
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
                    // A blank graceUntil omits the row, and take(10) shows at most its first ten
                    // characters, while a shorter value is shown whole.
                    request.graceUntil.takeIf { it.isNotBlank() }?.let { scheduled ->
                        DetailRow(
                            stringResource(R.string.settings_delete_scheduled_label),
                            scheduled.take(10),
                        )
                    }
                    // takeLast(8) shows only the tail of the id: a 20-character id shows its last
                    // eight characters, and a shorter one is shown whole.
                    DetailRow(
                        stringResource(R.string.settings_request_support_label),
                        // Single line with an ellipsis, so a long support ref stays inside the card.
                        request.id.takeLast(8),
                        mono = true,
                        singleLine = true,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }

        // The cancel failure banner sits directly above the Keep account button it relates to.
        error?.let { InlineBanner(text = stringResource(it), tone = BannerTone.NEGATIVE) }
        PrimaryButton(
            text = stringResource(R.string.settings_delete_keep),
            onClick = onKeepAccount,
            modifier = Modifier.fillMaxWidth(),
            loading = busy,
        )
    }
}

/** A bulleted line in the deletion explainer. */
@Composable
internal fun DeletionBullet(text: String) {
    // The bullet and its two spaces are part of the string itself, so a wrapped line starts under
    // the bullet rather than indented under the text.
    Text(
        text = "•  $text",
        color = MaterialTheme.semantics.dim,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/** Shared vertical container for the section's states. */
@Composable
private fun SectionColumn(content: @Composable () -> Unit) {
    // Each state scrolls on its own, and padding comes after verticalScroll, so the padding
    // scrolls with the content.
    Column(
        modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(Spacing.md),
        verticalArrangement = Arrangement.spacedBy(Spacing.md),
        horizontalAlignment = Alignment.Start,
    ) {
        content()
        // Adds a trailing gap below the last item at the end of the scroll.
        Spacer(Modifier.height(Spacing.lg))
    }
}
