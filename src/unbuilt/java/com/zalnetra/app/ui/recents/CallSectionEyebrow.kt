/*
 * Shows a call section's header text as an eyebrow label, with small spacing above and below it.
 */
package com.zalnetra.app.ui.recents

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.Eyebrow

/**
 * The header text comes from header(section), which is given the whole section.
 */
@Composable
fun LazyItemScope.CallSectionEyebrow(section: CallSection)
  = Eyebrow(
      text = header(section),
      modifier = Modifier.padding(top = Spacing.sm, bottom = Spacing.xs),
  )
