package com.zalnetra.app.ui.contacts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Содержимое закреплённого заголовка секции: буква [letter] через [SectionHeader]
 * для [stickyHeader][androidx.compose.foundation.lazy.LazyListScope.stickyHeader].
 */
private class StickyHeaderContent(private val letter: String) {

    /**
     * Declared as a LazyItemScope extension, so it can only be called from inside a lazy list item
     * or header block.
     */
    @Composable
    fun LazyItemScope.Content() {
        SectionHeader(letter)
    }
}
