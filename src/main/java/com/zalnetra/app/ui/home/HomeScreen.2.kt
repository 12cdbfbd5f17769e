package com.zalnetra.app.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zalnetra.app.R
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.AppearanceCard
import com.zalnetra.app.ui.common.GuestNotice

// ────────────── 访客首页 ──────────────

// Guest notice filling the free space, the appearance card and a centred sign-in button.
@Composable
private fun GuestHome(
    onSignIn: () -> Unit,
    modifier: Modifier = Modifier
) {
    // fillMaxSize gives the column a bounded height, so the weighted notice has a fixed space to
    // fill.
    Column(
        modifier = modifier.fillMaxSize()
    ) {
        // The notice gets all height left once the card and button row are measured, which pins
        // those two to the bottom of the screen.
        GuestNotice(R.string.portal_guest_home, Modifier.weight(1f))
        AppearanceCard(Modifier.padding(horizontal = Spacing.screen))
        // Padding on every side also separates the button from the card above, which has
        // horizontal padding only.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Spacing.screen),
            horizontalArrangement = Arrangement.Center
        ) {
            FilledTonalButton(onClick = onSignIn) {
                Text(stringResource(R.string.portal_go_signin))
            }
        }
    }
}
