package com.zalnetra.app.ui

import androidx.compose.ui.unit.dp

/**
 * Shared layout spacing and corner radius tokens.
 */
object Spacing {
    /**
     * Base scale doubles from 2 dp to 16, then grows by 8. The named tokens below sit off this
     * scale, for example rowGap 9 and cardPadding 18.
     */
    val xxs = 2.dp
    val xs = 4.dp
    val sm = 8.dp
    val md = 16.dp
    val lg = 24.dp
    val xl = 32.dp

    /** Screen content inset. */
    val screen = 20.dp

    /** Card padding. */
    val cardPadding = 18.dp

    /** Gap between cards/rows. */
    val rowGap = 9.dp

    /** Bottom content inset. */
    val bottomInset = 120.dp

    /** Minimum touch target size. */
    val minTouchTarget = 44.dp

    /** Phone keypad button size. */
    val dialKey = 72.dp

    /** Hairline stroke thickness. */
    val hairline = 1.dp

    /** Standard card corner radius. */
    val cardRadius = 20.dp

    /** Balance hero corner radius. */
    val heroRadius = 26.dp

    /** Row corner radius. */
    val rowRadius = 16.dp

    /** Bottom nav corner radius. */
    val navRadius = 26.dp

    /** Sheet corner radius. */
    val sheetRadius = 28.dp

    /** Floating action button size. */
    val fab = 60.dp

    /** Floating action button corner radius. */
    val fabRadius = 20.dp

    /** Pill — shared capsule shape. */
    val pill = 999.dp
}
