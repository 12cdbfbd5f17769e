/*
 * Draws a full-width gradient top bar with, from start to end, an optional back arrow, a title, an
 * optional balance pill and a settings gear. Both composables read their colors from
 * MaterialTheme.semantics, so they follow whatever palette that extension supplies. The private
 * BalancePill pairs a green dot with the balance text and gives TalkBack a single spoken
 * description for both.
 */
package com.zalnetra.app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.style.TextOverflow
import com.zalnetra.app.R
import com.zalnetra.app.ui.Gradients
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics

/**
 * Gradient top bar.
 * - [title]: screen name, single line with ellipsis.
 * - [balance]: formatted wallet amount. Pass null to hide the pill.
 * - [onOpenSettings]: gear button callback.
 * - [onBack]: when non-null, renders an AutoMirrored back arrow before
 *   the title.
 *
 * Top padding via windowInsetsPadding (status bar).
 */
@Composable
fun ZalnetraAppBar(
    title: String,
    balance: String?,
    onOpenSettings: () -> Unit,
    modifier: Modifier = Modifier,
    onBack: (() -> Unit)? = null,
) {
    val tc = MaterialTheme.semantics
    // Modifier order matters here: the gradient is painted before the status-bar inset, so it
    // fills the area behind the status bar, while the inset and the padding that follow push only
    // the content down. The start padding drops to Spacing.sm when a back button leads, because
    // the IconButton's own touch area already insets the arrow from the edge.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Gradients.appBar())
            .windowInsetsPadding(WindowInsets.statusBars)
            .padding(
                start = if (onBack != null) Spacing.sm else Spacing.screen,
                top = Spacing.sm,
                end = Spacing.sm,
                bottom = Spacing.sm,
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        if (onBack != null) {
            IconButton(onClick = onBack) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.action_back),
                    tint = tc.onNavy,
                )
            }
        }
        // weight(1f) gives the title only the width left after the unweighted pill and gear are
        // measured. A long title is therefore ellipsized rather than pushing the trailing items
        // off screen.
        Text(
            text = title,
            style = MaterialTheme.typography.headlineSmall,
            color = tc.onNavy,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        // A null balance removes the pill entirely, so the title's weighted width grows to fill
        // the freed space.
        if (balance != null) {
            BalancePill(balance = balance)
        }
        IconButton(onClick = onOpenSettings) {
            Icon(
                imageVector = Icons.Filled.Settings,
                contentDescription = stringResource(R.string.action_settings),
                tint = tc.onNavy,
            )
        }
    }
}

@Composable
private fun BalancePill(balance: String, modifier: Modifier = Modifier) {
    val tc = MaterialTheme.semantics
    // clearAndSetSemantics so TalkBack reads one description for the whole
    // pill instead of the dot and the Text child separately.
    val a11y = stringResource(R.string.chrome_balance_a11y, balance)
    // Clipping comes before the background so the translucent onNavy tint (14% alpha over the
    // gradient) takes the rounded pill shape. The semantics modifier covers the padded pill as one
    // node.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(Spacing.pill))
            .background(tc.onNavy.copy(alpha = 0.14f))
            .padding(horizontal = Spacing.sm + Spacing.xs, vertical = Spacing.xs)
            .clearAndSetSemantics { contentDescription = a11y },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        // The dot is a Spacing.sm square clipped to a circle and filled with the theme's green.
        Box(
            modifier = Modifier
                .size(Spacing.sm)
                .clip(CircleShape)
                .background(tc.green),
        )
        // The text is the same balance string that is embedded in the accessibility description,
        // so both show the same value.
        Text(
            text = balance,
            style = MaterialTheme.typography.titleLarge,
            color = BalanceInk,
            maxLines = 1,
        )
    }
}

/**
 * A fixed text color that, unlike the pill's dot and background, does not come from the theme
 * semantics.
 */
private val BalanceInk = Color(0xFFCFEA96)
