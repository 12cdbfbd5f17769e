/*
 * Lays out a 4x3 telephone keypad from a fixed key table, split into rows of three circular keys.
 * Each tap reports the key's digit through onDigit. Only keys with a longPress value get a
 * long-click handler, which prefers onPlus and falls back to onLongZero. The caller's ink colours
 * the digits; a faded copy of it colours the letters, and a very faint copy fills each key.
 */
package com.zalnetra.app.ui.keypad

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import com.zalnetra.app.ui.Spacing

/**
 * Keys are listed row by row from top-left, and chunked(3) depends on that order to form the four
 * rows. longPress is only checked against null. The "+" shown under 0 comes from its letters.
 */
private val KEYS = listOf(
    Key('1', ""), Key('2', "ABC"), Key('3', "DEF"),
    Key('4', "GHI"), Key('5', "JKL"), Key('6', "MNO"),
    Key('7', "PQRS"), Key('8', "TUV"), Key('9', "WXYZ"),
    Key('*', ""), Key('0', "+", longPress = "+"), Key('#', ""),
)

/**
 * The 4x3 phone keypad. A tap gives the key's digit; a long press on 0 gives [onPlus] when it is
 * set (the dialer inserts '+'), else [onLongZero] (in a call, where '+' is no DTMF tone).
 * [ink] colours the labels, so the pad reads on the caller's surface.
 */
@Composable
fun Dialpad(
    onDigit: (Char) -> Unit,
    modifier: Modifier = Modifier,
    onPlus: (() -> Unit)? = null,
    onLongZero: (() -> Unit)? = null,
    compactText: Boolean = false,
    ink: Color = LocalContentColor.current,
) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        KEYS.chunked(3).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(Spacing.lg)) {
                // onLongClick is null for keys without longPress. It is also null for 0 when both
                // onPlus and onLongZero are null, which leaves that key with a plain tap only.
                row.forEach { key ->
                    Column(
                        Modifier
                            .size(Spacing.dialKey)
                            .clip(CircleShape)
                            .background(ink.copy(alpha = 0.08f))
                            .combinedClickable(
                                onLongClick = if (key.longPress != null) onPlus ?: onLongZero else null,
                                onClick = { onDigit(key.digit) },
                            ),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        val type = MaterialTheme.typography
                        // compactText swaps headlineMedium for the smaller titleLarge on the digit
                        // only; the letters always use labelSmall.
                        Text(key.digit.toString(), color = ink, style = if (compactText) type.titleLarge else type.headlineMedium)
                        // Keys whose letters string is empty (1, * and #) show just the digit.
                        if (key.letters.isNotEmpty()) {
                            Text(key.letters, color = ink.copy(alpha = 0.6f), style = type.labelSmall)
                        }
                    }
                }
            }
        }
    }
}
