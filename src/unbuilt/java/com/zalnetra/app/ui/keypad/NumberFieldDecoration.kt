/*
 * Lays out a number field's inner content in a full-size Box centered on both axes, with a dimmed
 * placeholder drawn only while the text is empty.
 */
package com.zalnetra.app.ui.keypad

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import com.zalnetra.app.ui.ZalnetraSemantics

// Centers the field's inner text and shows the placeholder while the value is empty.
@Composable
internal fun NumberFieldDecoration(
    value: TextFieldValue,
    colors: ZalnetraSemantics,
    placeholder: String,
    inner: @Composable () -> Unit,
) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        if (value.text.isEmpty()) {
            // The placeholder fills the width, uses the dim color at alpha 0.55 and is held to one
            // line.
            Text(
                placeholder,
                modifier = Modifier.fillMaxWidth(),
                color = colors.dim.copy(alpha = 0.55f),
                style = MaterialTheme.typography.displaySmall,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
        }
        // Composed after the placeholder, so the inner field draws on top of it.
        inner()
    }
}
