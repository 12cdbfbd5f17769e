/*
 * Groups a palette of Compose colors into one immutable value that can be passed around, compared,
 * or varied with copy.
 */
package com.zalnetra.app.ui

import androidx.compose.ui.graphics.Color

/**
 * Blue, green, red and amber each come in base, deep and tint forms, and no field has a default,
 * so every color must be supplied.
 */
data class ZalnetraSemantics(
    val text: Color,
    val dim: Color,
    val line: Color,
    val bg: Color,
    val card: Color,
    val blue: Color,
    val blueDeep: Color,
    val blueTint: Color,
    val green: Color,
    val greenDeep: Color,
    val greenTint: Color,
    val red: Color,
    val redDeep: Color,
    val redTint: Color,
    val amber: Color,
    val amberDeep: Color,
    val amberTint: Color,
    val navy: Color,
    val navy2: Color,
    val onNavy: Color
)
