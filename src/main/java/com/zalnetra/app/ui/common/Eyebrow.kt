package com.zalnetra.app.ui.common

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.zalnetra.app.ui.semantics

/** Small section label above a card or a group; the type scale keeps labelSmall for it. */
@Composable
fun Eyebrow(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.semantics.dim,
) {
    Text(text = text, modifier = modifier, style = MaterialTheme.typography.labelSmall, color = color, maxLines = 1)
}
