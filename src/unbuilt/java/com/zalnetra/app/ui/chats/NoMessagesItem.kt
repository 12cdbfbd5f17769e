/*
 * Shows a fixed, dim placeholder sentence across the row in a lazy list item when a thread has no
 * messages.
 */
package com.zalnetra.app.ui.chats

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.ZalnetraSemantics

/** Placeholder for a thread without messages. */
@Composable
private fun LazyItemScope.NoMessagesItem(colors: ZalnetraSemantics) {
    // The sentence is a literal rather than a string resource, and xl vertical padding separates
    // it from neighbouring rows.
    Text("No messages yet. Say hello — messages between Zalnetra apps are free.",
        Modifier.fillMaxWidth().padding(vertical = Spacing.xl), color = colors.dim,
        style = MaterialTheme.typography.bodyMedium)
}
