/*
 * Holds the text for the onboarding phone step as composable vals, each reading a string resource
 * and a MaterialTheme typography style when composed. The two RowScope lambdas match the shape of
 * a button's content slot. The subtitle uses onNavy at 0.72 alpha, so it is fainter than the
 * change-number label, which uses onNavy at full alpha.
 */
package com.zalnetra.app.ui.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalnetra.app.R
import com.zalnetra.app.ui.semantics

@Suppress("TestFunctionName")
internal object OnboardingScreenComposables {
  // Subtitle under the phone number prompt.
  val lambda1: @Composable () -> Unit = {
    Text(
      stringResource(R.string.onboarding_phone_subtitle),
      style = MaterialTheme.typography.bodyMedium,
      color = MaterialTheme.semantics.onNavy.copy(alpha = 0.72f),
    )
  }

  // Label of the send-via-WhatsApp button.
  val lambda2: @Composable RowScope.() -> Unit = {
    Text(
      stringResource(R.string.onboarding_send_whatsapp),
      style = MaterialTheme.typography.labelLarge,
      color = MaterialTheme.semantics.blue,
    )
  }

  // Label of the change-number button.
  val lambda3: @Composable RowScope.() -> Unit = {
    Text(
      stringResource(R.string.onboarding_change_number),
      style = MaterialTheme.typography.labelLarge,
      color = MaterialTheme.semantics.onNavy,
    )
  }
}
