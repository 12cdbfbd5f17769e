package com.zalnetra.app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Signature two-tone gradients. The fixed stops are built once as static brushes.
 */
object Gradients {
    /**
     * Fixed colors, built once on first access, so they ignore the current theme, unlike appBar,
     * which rebuilds from the theme's navy tones each composition.
     */
    val balanceHero: Brush =
        Brush.linearGradient(listOf(Brand.navy, Color(0xFF3A55B4)))

    val voice: Brush =
        Brush.linearGradient(listOf(Color(0xFF2C90E8), Color(0xFF155FA3)))

    val money: Brush =
        Brush.linearGradient(listOf(Color(0xFFA7D65A), Color(0xFF83B52C)))
    val onMoney = Color(0xFF1F2A0C)

    /** App bar gradient from the current theme's navy tones. */
    @Composable
    fun appBar(): Brush = Brush.linearGradient(
        listOf(MaterialTheme.semantics.navy, MaterialTheme.semantics.navy2),
    )
}
