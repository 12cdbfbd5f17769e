/*
 * Onboarding step that asks for the notification permission where the platform needs it at
 * runtime, then hands control back through onDone. The required permissions depend on the SDK
 * level and are filtered down to those not yet granted. If none are missing, the step finishes
 * without drawing anything. Otherwise a screen offers a button that starts the system request,
 * plus a skip link. onDone runs after the request whatever the user answers, so a denial never
 * blocks onboarding.
 */
package com.zalnetra.app.ui.onboarding

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import com.zalnetra.app.R
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.PrimaryButton
import com.zalnetra.app.ui.semantics

@Composable
fun PermissionsStep(onDone: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Below API 33 (TIRAMISU) this list stays empty, because POST_NOTIFICATIONS is only a runtime
    // permission from there on; on such devices missing is also empty and the step ends at once.
    val needed = buildList {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            add(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
    // The grant map is ignored: granted, denied or dismissed, the result leads to onDone.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { _ -> onDone() }
    // This is recomputed on each composition. For example, on API 34 with notifications already
    // granted, missing is empty and the screen below is never shown.
    val missing = needed.filter {
        ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
    }
    // Nothing left to ask for: move straight on, once this composition is done (a state written
    // during it may be one it has only just created, and would not recompose).
    if (missing.isEmpty()) {
        // Keyed on Unit, so onDone fires once for as long as this branch stays in composition.
        LaunchedEffect(Unit) { onDone() }
        return
    }
    Column(
        modifier = modifier.fillMaxSize().navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The spacer has no fixed height; its height is the status bar inset, which paints the
        // navy band behind the status bar.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.semantics.navy)
                .windowInsetsPadding(WindowInsets.statusBars),
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.semantics.bg)
                .padding(Spacing.lg),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.permissions_title),
                style = MaterialTheme.typography.headlineMedium,
            )
            Spacer(Modifier.height(Spacing.sm))
            Text(
                text = stringResource(R.string.permissions_notify_body),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.semantics.dim,
            )

            Spacer(Modifier.height(Spacing.xl))
            // Only the permissions still missing at the last composition are requested.
            PrimaryButton(
                text = stringResource(R.string.permissions_continue),
                onClick = { launcher.launch(missing.toTypedArray()) },
                modifier = Modifier.fillMaxWidth(),
                showArrow = true,
            )
            // Skipping calls onDone straight away, with no prompt, so the permission is left
            // ungranted.
            TextButton(
                onClick = onDone,
                modifier = Modifier.align(Alignment.CenterHorizontally),
            ) {
                Text(stringResource(R.string.permissions_skip), color = MaterialTheme.semantics.dim)
            }
        }
    }
}

/**
 * Lays out a title above a dimmed body text, stacked from the top start.
 */
@Composable
private fun Reason(
    title: String,
    body: String,
) {
    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(title, style = MaterialTheme.typography.titleMedium)
        Text(body, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.semantics.dim)
    }
}
