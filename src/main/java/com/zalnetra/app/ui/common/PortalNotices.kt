package com.zalnetra.app.ui.common

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.zalnetra.app.R
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics
import com.zalnetra.platformapi.PlatformApiException

/**
 * Map a structured platform failure to a user-facing string resource.
 *
 * Exhaustive `when` with no `else`: every [PlatformApiException.Kind] needs an
 * explicit mapping.
 */
@StringRes
fun portalErrorText(kind: PlatformApiException.Kind): Int = when (kind) {
    PlatformApiException.Kind.RATE_LIMITED -> R.string.onboarding_error_rate_limited
    PlatformApiException.Kind.BAD_CODE -> R.string.onboarding_error_bad_code
    PlatformApiException.Kind.ACCOUNT_BLOCKED -> R.string.onboarding_error_account_blocked
    PlatformApiException.Kind.TEMPORARILY_UNAVAILABLE -> R.string.onboarding_error_temporarily_unavailable
    PlatformApiException.Kind.NETWORK -> R.string.onboarding_error_network
    // TOKEN_EXPIRED has no dedicated message and shares the generic server text.
    PlatformApiException.Kind.TOKEN_EXPIRED -> R.string.onboarding_error_server
    // Because the when has no else, adding a Kind without a line here stops the build.
    PlatformApiException.Kind.SERVER -> R.string.onboarding_error_server
}

/** Says the screen needs a signed-in account; the caller adds any sign-in action. */
@Composable
fun GuestNotice(@StringRes message: Int, modifier: Modifier = Modifier) {
    Centered(modifier) { NoticeText(stringResource(message)) }
}

/** A portal read failed and nothing is on screen: what went wrong, and a Retry button. */
@Composable
fun PortalErrorNotice(
    kind: PlatformApiException.Kind,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Centered(modifier) {
        NoticeText(stringResource(portalErrorText(kind)))
        PrimaryButton(text = stringResource(R.string.action_retry), onClick = onRetry, compact = true)
    }
}

/** The first portal read is still on its way. */
@Composable
fun PortalLoading(modifier: Modifier = Modifier) {
    Centered(modifier) { CircularProgressIndicator() }
}

@Composable
private fun Centered(modifier: Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(Spacing.screen),
        verticalArrangement = Arrangement.spacedBy(Spacing.md, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
        content = content,
    )
}

@Composable
private fun NoticeText(text: String) {
    Text(text, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.semantics.dim, textAlign = TextAlign.Center)
}
