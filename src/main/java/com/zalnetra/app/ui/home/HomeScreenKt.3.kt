package com.zalnetra.app.ui.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zalnetra.app.R
import com.zalnetra.app.portal.Feed
import com.zalnetra.app.portal.PortalRepository
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics
import com.zalnetra.app.ui.common.PrimaryButton
import com.zalnetra.app.ui.common.ZalnetraCard
import com.zalnetra.app.ui.onboarding.BrandTile

@Composable
private fun WelcomeCard(number: String?, onTopUp: () -> Unit) {
    ZalnetraCard(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(Spacing.cardPadding),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                BrandTile(size = 46.dp)
                Spacer(Modifier.width(Spacing.md - 2.dp))
                // weight(1f) gives the text column the row width left after the tile and spacer,
                // so long text wraps instead of pushing past the card edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        stringResource(R.string.home_welcome_title),
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Spacer(Modifier.height(Spacing.xs - 1.dp))
                    // Falls back to the generic body when no number is known.
                    Text(
                        number?.let { stringResource(R.string.home_welcome_body_number, it) }
                            ?: stringResource(R.string.home_welcome_body),
                        color = MaterialTheme.semantics.dim,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            Spacer(Modifier.height(Spacing.md))
            PrimaryButton(
                stringResource(R.string.home_welcome_action),
                onTopUp,
                Modifier.fillMaxWidth(),
                pulse = true,
            )
        }
    }
}

/**
 * Reading value inside composition records a snapshot read, so a composable calling this
 * recomposes whenever the feed changes.
 */
private fun homeScreenFeed(
    state: State<Feed<PortalRepository.HomeData>>,
): Feed<PortalRepository.HomeData> = state.value

/**
 * The set is read-only, so a selection change reaches readers only through assigning a whole new
 * set here.
 */
private fun homeContentSelect(state: MutableState<Set<String>>, next: Set<String>) {
    state.value = next
}

/**
 * Always returns null, so callers must handle a missing rate.
 */
fun homeTalkTimeRate(): TalkTimeRate? = null
