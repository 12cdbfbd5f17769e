package com.zalnetra.app.ui.common

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One shortcut in a screen's row of common choices: its label, its icon, and what it does.
 *
 * The colours default to [Color.Unspecified] unless an action sets its own.
 */
data class QuickAction(
    val label: String,
    val icon: ImageVector,
    val onClick: () -> Unit,
    val tint: Color = Color.Unspecified,
    val contentTint: Color = Color.Unspecified,
)
