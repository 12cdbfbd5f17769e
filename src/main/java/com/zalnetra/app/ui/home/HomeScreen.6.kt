package com.zalnetra.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.Role
import com.zalnetra.app.ui.Gradients
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics
import com.zalnetra.callkernel.PhoneNumberFormatter

// This file holds part of the home screen's file-level declarations: the hero
// action button, a row with a title, subtitle and arrow, and a helper that
// formats phone numbers.

private val HeroInk = Color.White
private val HeroGhostFill = Color.White.copy(alpha = 0.16f)

private val numberFormatter = PhoneNumberFormatter()

@Composable
fun HeroAction(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    primary: Boolean = false,
) {
    // Both branches yield a Brush, so the solid ghost fill is wrapped in SolidColor to share the
    // gradient's background call.
    val brush = if (primary) Gradients.money else SolidColor(HeroGhostFill)
    val fg = if (primary) Gradients.onMoney else HeroInk
    // Order matters: clip comes before background so the fill and the click ripple follow the pill
    // shape, and clickable comes before padding so the padded area also takes taps.
    Box(
        modifier = modifier
            .heightIn(min = Spacing.minTouchTarget)
            .clip(RoundedCornerShape(Spacing.pill))
            .background(brush)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = Spacing.sm),
        contentAlignment = Alignment.Center,
    ) {
        // One line keeps long labels from growing the pill taller.
        Text(text = label, color = fg, maxLines = 1, style = MaterialTheme.typography.labelLarge)
    }
}

@Composable
private fun MoreRow(title: String, subtitle: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = Spacing.minTouchTarget)
            .clickable(onClick = onClick)
            .padding(horizontal = Spacing.cardPadding, vertical = Spacing.sm + Spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight takes the leftover width, so long text wraps instead of pushing the arrow off the
        // row.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(
                subtitle,
                color = MaterialTheme.semantics.dim,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The arrow is decorative, since the title and subtitle carry the meaning, so it is left
        // out of accessibility.
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.semantics.dim,
        )
    }
}

// Falls back to the raw input when formatting fails or yields a blank result.
private fun prettyNumber(raw: String): String =
    runCatching { numberFormatter.format(raw) }.getOrDefault(raw).ifBlank { raw }
