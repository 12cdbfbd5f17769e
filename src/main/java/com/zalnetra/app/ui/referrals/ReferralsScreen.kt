/*
 * Shows the user's referral code screen: the code with tap-to-copy, a share button, the signup
 * count and a three-step explainer. ReferralsScreen seeds its state from the repository's cached
 * referral, then loads a fresh copy on a background thread. It picks one of four branches (guest
 * notice, content, error notice or skeleton) from that state. ReferralContent owns the copy
 * confirmation timer and builds the share intent, and hands display work to CodeHero, SignupsCard
 * and HowItWorks.
 */
package com.zalnetra.app.ui.referrals

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnetra.app.R
import com.zalnetra.app.portal.InsightsRepository
import com.zalnetra.app.portal.PortalRepository.LoadResult
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics
import com.zalnetra.app.ui.common.BannerTone
import com.zalnetra.app.ui.common.EmptyState
import com.zalnetra.app.ui.common.Eyebrow
import com.zalnetra.app.ui.common.GuestNotice
import com.zalnetra.app.ui.common.InlineBanner
import com.zalnetra.app.ui.common.PortalErrorNotice
import com.zalnetra.app.ui.common.PrimaryButton
import com.zalnetra.app.ui.common.Skeleton
import com.zalnetra.app.ui.common.ZalnetraCard
import com.zalnetra.platformapi.PlatformApiException
import com.zalnetra.platformapi.PortalReferral
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Diameter of the circular number badge beside each how-it-works step.
 */
private val STEP_BADGE = 36.dp

/** How long the copied confirmation stays on the code panel. */
private const val COPIED_MS = 1500L

/**
 * Referrals surface: the user's shareable code, a copy affordance, the
 * native share sheet, the signup count, and a short how-it-works card.
 *
 * The cached referral snapshot renders instantly; a failed refresh keeps
 * it on screen with a stale banner. States: loading (skeleton),
 * populated, empty (no signups yet — still a populated screen since the
 * code is the point), error, and the guest gate.
 */
@Composable
fun ReferralsScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val repository = InsightsRepository.get(LocalContext.current)
    // Seeded from the cache so a previously loaded referral shows on the first frame, before any
    // network call finishes; null when nothing is cached.
    var referral by remember { mutableStateOf(repository.cachedReferral()) }
    var error by remember { mutableStateOf<PlatformApiException.Kind?>(null) }
    var guest by remember { mutableStateOf(false) }
    // Retry counter: the error notice bumps it, which changes the LaunchedEffect key and runs the
    // load again.
    var attempt by remember { mutableIntStateOf(0) }

    // Runs once on first composition and again on each retry; leaving the screen cancels it along
    // with the withContext call.
    LaunchedEffect(attempt) {
        // Clearing the error before loading means a retry with no cached referral falls back to
        // the skeleton branch while the request runs, instead of leaving the old error notice up.
        error = null
        when (val result = withContext(Dispatchers.IO) { repository.loadReferral() }) {
            is LoadResult.Success<PortalReferral> -> {
                referral = result.data
                // Resetting guest here lets a later successful load replace the guest notice with
                // content.
                guest = false
            }
            is LoadResult.GuestMode -> guest = true
            is LoadResult.Failure -> error = result.kind
        }
    }

    Column(modifier = modifier.fillMaxSize()) {
        // Branch order decides what wins. With a cached referral and a failed refresh, the content
        // shows with the stale banner. With no cache and a failure, the error notice with retry
        // shows. With no cache and no result yet, the skeleton shows.
        when {
            guest -> GuestNotice(R.string.referral_guest, Modifier.weight(1f))
            // The !! is needed because a delegated var does not smart-cast after the null check;
            // the branch guarantees it is non-null.
            referral != null -> ReferralContent(
                referral = referral!!,
                stale = error != null,
                modifier = Modifier.weight(1f),
            )
            error != null -> PortalErrorNotice(
                kind = error!!,
                onRetry = { attempt += 1 },
                modifier = Modifier.weight(1f),
            )
            else -> ReferralSkeleton(Modifier.weight(1f))
        }
    }
}

@Composable
private fun ReferralContent(
    referral: PortalReferral,
    stale: Boolean,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    var copied by remember { mutableStateOf(false) }
    // Keyed on copied, so only a false-to-true change starts the timer. A second tap while the
    // confirmation shows leaves the value true and does not restart it, so the 1500 ms still count
    // from the first tap.
    LaunchedEffect(copied) {
        if (copied) {
            delay(COPIED_MS)
            copied = false
        }
    }
    // These strings are resolved during composition because stringResource is composable and
    // cannot be called inside the onClick lambda below.
    val shareText = stringResource(R.string.referral_share_text, referral.code)
    val shareTitle = stringResource(R.string.referral_share)
    val shareSubject = stringResource(R.string.referral_share_subject)

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Spacing.md)
            .padding(bottom = Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        // Shown only when the last load failed but an earlier referral is still on screen.
        if (stale) {
            InlineBanner(
                text = stringResource(R.string.referral_stale),
                tone = BannerTone.NEUTRAL,
            )
        }
        // The copy callback writes the plain code to the clipboard and flips copied, which
        // switches the hint text in CodeHero and starts the reset timer above.
        CodeHero(
            code = referral.code,
            copied = copied,
            onCopy = {
                clipboard.setText(AnnotatedString(referral.code))
                copied = true
            },
        )
        PrimaryButton(
            text = shareTitle,
            onClick = {
                val send = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, shareSubject)
                    putExtra(Intent.EXTRA_TEXT, shareText)
                }
                context.startActivity(Intent.createChooser(send, shareTitle))
            },
            modifier = Modifier.fillMaxWidth(),
        )
        SignupsCard(referral.signups)
        HowItWorks()
    }
}

@Composable
private fun CodeHero(code: String, copied: Boolean, onCopy: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(Spacing.cardRadius),
        color = MaterialTheme.colorScheme.primary,
        contentColor = MaterialTheme.colorScheme.onPrimary,
    ) {
        Column(
            modifier = Modifier.padding(Spacing.lg),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Eyebrow(
                text = stringResource(R.string.referral_code_label),
                color = MaterialTheme.colorScheme.onPrimary,
            )
            Spacer(Modifier.height(Spacing.md))
            // The whole pill around the code is the copy target, and the minimum height keeps it
            // at least a standard touch target tall.
            Surface(
                onClick = onCopy,
                shape = RoundedCornerShape(Spacing.pill),
                color = Color.White.copy(alpha = 0.16f),
                contentColor = MaterialTheme.colorScheme.onPrimary,
                modifier = Modifier.heightIn(min = Spacing.minTouchTarget),
            ) {
                Text(
                    text = code,
                    style = MaterialTheme.typography.headlineSmall,
                    fontFamily = FontFamily.Monospace,
                    letterSpacing = 1.5.sp,
                    modifier = Modifier.padding(horizontal = Spacing.lg, vertical = Spacing.sm),
                )
            }
            Spacer(Modifier.height(Spacing.sm))
            // The same text slot switches between the tap hint and the copied confirmation, so the
            // layout does not shift when copying.
            Text(
                text = stringResource(
                    if (copied) R.string.referral_copied else R.string.referral_copy_hint,
                ),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onPrimary,
            )
        }
    }
}

@Composable
private fun SignupsCard(signups: Int) {
    ZalnetraCard {
        // Only exactly zero shows the empty state; every other value shows the number with its
        // plural label.
        if (signups == 0) {
            EmptyState(
                title = stringResource(R.string.referral_signups_none),
                hint = stringResource(R.string.referral_signups_none_hint),
            )
        } else {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Spacing.lg),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = signups.toString(),
                    style = MaterialTheme.typography.displaySmall,
                    color = MaterialTheme.colorScheme.primary,
                )
                Spacer(Modifier.height(Spacing.xs))
                // The count picks the plural form: in English, 1 selects the singular text and 5
                // the plural one.
                Text(
                    text = pluralStringResource(R.plurals.referral_signups, signups),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.semantics.dim,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

@Composable
private fun HowItWorks() {
    // Titles and bodies are paired up front so the loop below can render numbered rows from a
    // single list.
    val steps = listOf(
        stringResource(R.string.referral_step_1) to
            stringResource(R.string.referral_step_1_body),
        stringResource(R.string.referral_step_2) to
            stringResource(R.string.referral_step_2_body),
        stringResource(R.string.referral_step_3) to
            stringResource(R.string.referral_step_3_body),
    )
    ZalnetraCard {
        Column(modifier = Modifier.padding(Spacing.md)) {
            Eyebrow(stringResource(R.string.referral_how_title))
            Spacer(Modifier.height(Spacing.md))
            // The first step gets no leading spacer because the heading already has one; the badge
            // shows index + 1, so the steps read 1, 2, 3.
            steps.forEachIndexed { index, (title, body) ->
                if (index > 0) Spacer(Modifier.height(Spacing.md))
                Row(verticalAlignment = Alignment.Top) {
                    Surface(
                        shape = CircleShape,
                        color = MaterialTheme.colorScheme.primaryContainer,
                        contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                        modifier = Modifier.size(STEP_BADGE),
                    ) {
                        Text(
                            text = (index + 1).toString(),
                            style = MaterialTheme.typography.labelLarge,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.wrapContentSize(Alignment.Center),
                        )
                    }
                    // The gap between badge and text is the sum of two spacing tokens rather than
                    // a separate token.
                    Spacer(Modifier.width(Spacing.sm + Spacing.xs))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(text = title, style = MaterialTheme.typography.titleSmall)
                        Text(
                            text = body,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.semantics.dim,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Placeholder blocks for the loading state, shown only while there is no referral, no error and no
 * guest result.
 */
@Composable
private fun ReferralSkeleton(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = Spacing.md),
        verticalArrangement = Arrangement.spacedBy(Spacing.md),
        horizontalAlignment = Alignment.Start,
    ) {
        Skeleton(height = 148.dp)
        Skeleton(height = 52.dp)
        Skeleton(height = 96.dp)
    }
}
