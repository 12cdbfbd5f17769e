/*
 * Four stateless composables draw the outcomes of a top-up (pending, success, failed and timeout),
 * each as a Column padded by Spacing.md inside a ZalnetraCard. The caller picks which card to show
 * and supplies the text, the busy flags and the callbacks. The cards run no logic of their own:
 * onDone, onRetry, onBack and onRecheck fire only from button clicks. The retrying and rechecking
 * flags go straight into PrimaryButton's loading parameter, so the caller must clear them when its
 * work finishes.
 */
package com.zalnetra.app.ui.topup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.zalnetra.app.R
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics
import com.zalnetra.app.ui.common.Eyebrow
import com.zalnetra.app.ui.common.PrimaryButton
import com.zalnetra.app.ui.common.ZalnetraCard

// Pending / success / failed / timeout cards for the top-up status flow. They hold no state of their
// own and are styled with Spacing.*, MaterialTheme.semantics.* and MaterialTheme.typography.

/** Pending — an indeterminate progress bar, [title], [body] and an optional [providerMessage]. */
@Composable
internal fun TopupPendingCard(
    title: String,
    body: String,
    providerMessage: String?,
    modifier: Modifier = Modifier,
) {
    // stringResource is composable, so it is resolved here; the semantics lambda below is not a
    // composable scope and could not call it.
    val progressDesc = stringResource(R.string.topup_cd_progress)
    ZalnetraCard(modifier = modifier) {
        Column(
            modifier = Modifier.padding(Spacing.md),
        ) {
            // With no progress value the bar is indeterminate. The content description gives
            // screen readers a label for it, since the bar has no text of its own.
            LinearProgressIndicator(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .semantics { contentDescription = progressDesc },
            )
            Spacer(Modifier.height(Spacing.md))
            Text(text = title, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(Spacing.xs))
            Text(
                text = body,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.semantics.dim,
            )
            // Null, empty and whitespace-only messages all skip both the spacer and the text, so
            // no blank gap is left. The negated isNullOrBlank check also smart-casts
            // providerMessage to String for Text.
            if (!providerMessage.isNullOrBlank()) {
                Spacer(Modifier.height(Spacing.sm))
                Text(
                    text = providerMessage,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.semantics.dim,
                )
            }
        }
    }
}

/** Success — shows the credited [amountLabel] and a done action. */
@Composable
internal fun TopupSuccessCard(
    amountLabel: String,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    ZalnetraCard(modifier = modifier) {
        Column(
            modifier = Modifier.padding(Spacing.md),
        ) {
            Eyebrow(stringResource(R.string.topup_done_title))
            Spacer(Modifier.height(Spacing.sm))
            // The amount is shown large here and again inside the body sentence below, which is
            // formatted with the same amountLabel.
            Text(text = amountLabel, style = MaterialTheme.typography.displaySmall)
            Spacer(Modifier.height(Spacing.xs))
            // topup_done_body takes amountLabel as a format argument, so that string resource must
            // accept one argument.
            Text(
                text = stringResource(R.string.topup_done_body, amountLabel),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.semantics.dim,
            )
            Spacer(Modifier.height(Spacing.md))
            PrimaryButton(
                text = stringResource(R.string.topup_done_action),
                onClick = onDone,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/** Failure — [body], a retry action and a back action. */
@Composable
internal fun TopupFailedCard(
    body: String,
    retryLabel: String,
    retrying: Boolean,
    onRetry: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    ZalnetraCard(modifier = modifier) {
        Column(
            modifier = Modifier.padding(Spacing.md),
        ) {
            Text(text = stringResource(R.string.topup_failed_title), style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(Spacing.xs))
            Text(
                text = body,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.semantics.dim,
            )
            Spacer(Modifier.height(Spacing.md))
            // Whether the button shows a busy state is left entirely to the caller's retrying
            // flag. It can stay true after a retry ends if the caller never resets it.
            PrimaryButton(
                text = retryLabel,
                onClick = onRetry,
                modifier = Modifier.fillMaxWidth(),
                loading = retrying,
            )
            Spacer(Modifier.height(Spacing.sm))
            // The back action is labelled as choosing another amount; where onBack leads is up to
            // the caller.
            OutlinedButton(onClick = onBack, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.topup_pick_another_amount))
            }
        }
    }
}

/** Timeout — no result yet; re-check now or go back. Claims neither success nor failure. */
@Composable
internal fun TopupTimeoutCard(
    rechecking: Boolean,
    onRecheck: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    ZalnetraCard(modifier = modifier) {
        // spacedBy puts Spacing.xs between every child, so explicit Spacers add to it. For
        // example, the gap from the body text to the recheck button is xs + sm + xs.
        Column(
            modifier = Modifier.padding(Spacing.md),
            verticalArrangement = Arrangement.spacedBy(Spacing.xs),
        ) {
            Text(text = stringResource(R.string.topup_timeout_title), style = MaterialTheme.typography.titleMedium)
            Text(
                text = stringResource(R.string.topup_timeout_body),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.semantics.dim,
            )
            // This Spacer sits between two spacedBy gaps, giving the body-to-button gap its extra
            // sm.
            Spacer(Modifier.height(Spacing.sm))
            PrimaryButton(
                text = stringResource(R.string.topup_recheck),
                onClick = onRecheck,
                modifier = Modifier.fillMaxWidth(),
                loading = rechecking,
            )
            // This button has no Spacer above it, so only the xs gap from spacedBy separates the
            // two buttons, unlike the sm Spacer in the failed card.
            OutlinedButton(onClick = onBack, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.topup_back_to_chats))
            }
            // The hint comes after both buttons and gets the same xs gap above it from spacedBy.
            Text(
                text = stringResource(R.string.topup_timeout_hint),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.semantics.dim,
            )
        }
    }
}
