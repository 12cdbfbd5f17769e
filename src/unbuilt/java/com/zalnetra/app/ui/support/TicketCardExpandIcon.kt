/*
 * Draws an up arrow when expanded and a down arrow when collapsed, as text inside a Row.
 */
package com.zalnetra.app.ui.support

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class TicketCardExpandIcon(private val expanded: Boolean) {

    @Composable
    fun RowScope.Icon() { Text(text = if (expanded) "▲" else "▼") }

}
