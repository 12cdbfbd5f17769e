/*
 * Draws one full-width text note whose background tint and text colour both come from a single
 * BannerTone. Each tone pairs a light fill with the matching deep ink from the theme's semantic
 * colours.
 */
package com.zalnetra.app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics

/** A full-width tinted note in the flow of a screen: green for good news, red for a failure, blue otherwise. */
@Composable
fun InlineBanner(
    text: String,
    modifier: Modifier = Modifier,
    tone: BannerTone = BannerTone.NEUTRAL,
) {
    val c = MaterialTheme.semantics
    // This when is an expression with no else, so it must cover every BannerTone; a new tone value
    // needs its own fill and ink pair here before the code compiles.
    val (fill, ink) = when (tone) {
        BannerTone.POSITIVE -> c.greenTint to c.greenDeep
        BannerTone.NEGATIVE -> c.redTint to c.redDeep
        BannerTone.NEUTRAL -> c.blueTint to c.blueDeep
    }
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .background(fill, RoundedCornerShape(Spacing.rowRadius))
            .padding(horizontal = Spacing.md, vertical = Spacing.sm + Spacing.xs),
        style = MaterialTheme.typography.bodyMedium,
        color = ink,
    )
}
