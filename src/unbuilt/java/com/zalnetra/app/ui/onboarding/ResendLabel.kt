/*
 * Renders the resend label from a countdown held in a MutableIntState; reading intValue during
 * composition recomposes the label each time the count changes.
 */
package com.zalnetra.app.ui.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.res.stringResource
import com.zalnetra.app.R
import com.zalnetra.app.ui.semantics

/** Blue label when tappable; dim while the resend countdown runs. */
@Composable
private fun RowScope.ResendLabel(resendSecondsLeft: MutableIntState) {
    // Any count above zero means waiting, e.g. 3 shows the countdown string with 3, while zero or
    // below shows the plain resend text.
    val waiting = resendSecondsLeft.intValue > 0
    Text(
        text = if (waiting) stringResource(R.string.onboarding_resend_countdown, resendSecondsLeft.intValue)
        else stringResource(R.string.onboarding_resend),
        color = if (waiting) MaterialTheme.semantics.dim else MaterialTheme.semantics.blue,
    )
}
