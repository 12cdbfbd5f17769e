/*
 * Draws the close icon for clearing the chat search, with the chats_clear_search string as its
 * content description and tinted with the dim colour of the given semantics.
 */
package com.zalnetra.app.ui.chats

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalnetra.app.R
import com.zalnetra.app.ui.ZalnetraSemantics

private class ClearSearchIcon(private val colors: ZalnetraSemantics) {
    @Composable
    operator fun invoke() {
        Icon(Icons.Filled.Close, stringResource(R.string.chats_clear_search), tint = colors.dim)
    }
}
