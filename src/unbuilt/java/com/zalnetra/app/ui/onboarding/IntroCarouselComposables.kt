/*
 * Supplies the onboarding intro carousel with composable lambdas held as vals of an internal
 * object, so every caller gets the same lambda instance. The page lambda receives the page index
 * from the pager and looks up SLIDES[page], so the pager's page count must stay within the size of
 * SLIDES or the lookup throws IndexOutOfBoundsException. All text is read from string resources
 * during composition, so it follows the current locale.
 */
package com.zalnetra.app.ui.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.zalnetra.app.R
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics

@Suppress("TestFunctionName")
internal object IntroCarouselComposables {
  // Label of the skip button.
  val lambda1: @Composable RowScope.() -> Unit = {
    Text(
      stringResource(R.string.intro_skip),
      color = MaterialTheme.semantics.dim,
      style = MaterialTheme.typography.labelLarge,
    )
  }

  // One pager page, built from the matching entry of SLIDES.
  val lambda2: @Composable PagerScope.(Int) -> Unit = { page ->
    val slide = SLIDES[page]
    Column(
      modifier =
        Modifier.fillMaxWidth()
          .padding(horizontal = Spacing.lg, vertical = Spacing.lg),
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      Text(
        stringResource(slide.title),
        style = MaterialTheme.typography.headlineSmall,
        textAlign = TextAlign.Center,
      )
      // Spacing.sm separates the title from the body, while the gap before the chips uses
      // Spacing.md.
      Spacer(Modifier.height(Spacing.sm))
      Text(
        stringResource(slide.body),
        style = MaterialTheme.typography.bodyMedium,
        color = MaterialTheme.semantics.dim,
        textAlign = TextAlign.Center,
      )
      Spacer(Modifier.height(Spacing.md))
      // The chips sit side by side with Spacing.sm between them and are aligned to the top, so
      // chips of unequal height share a top edge.
      Row(
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
        verticalAlignment = Alignment.Top,
      ) {
        // The left chip takes greenDeep and the right chip takes blue from the theme's semantics.
        Chip(stringResource(slide.chipLeft), MaterialTheme.semantics.greenDeep)
        Chip(stringResource(slide.chipRight), MaterialTheme.semantics.blue)
      }
    }
  }
}
