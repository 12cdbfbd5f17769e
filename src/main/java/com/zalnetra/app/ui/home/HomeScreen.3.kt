package com.zalnetra.app.ui.home

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.zalnetra.app.R
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics

@Composable
private fun ReferralPromoCard(onClick: () -> Unit) {
    // Modifier order matters: clip comes before background so the tint and ripple follow the
    // rounded corners, and clickable comes before padding so the padded area is tappable too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Spacing.rowRadius))
            .background(MaterialTheme.semantics.greenTint)
            .clickable(onClick = onClick)
            .padding(Spacing.cardPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight lets the text take the leftover width, keeping the arrow at the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.home_promo_referral_title),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.semantics.greenDeep,
            )
            Spacer(modifier = Modifier.height(Spacing.xs))
            Text(
                text = stringResource(R.string.home_promo_referral_hint),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.semantics.dim,
            )
        }
        // Decorative only: the whole row is the click target, and the auto-mirrored arrow flips in
        // right-to-left layouts.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.semantics.greenDeep,
        )
    }
}

/**
 * Business promo card — opens the business website in a browser.
 */
@Composable
private fun BusinessPromoCard() {
    // Read during composition because the click lambda cannot access composition locals.
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Spacing.rowRadius))
            .background(MaterialTheme.semantics.blueTint)
            .clickable {
                // runCatching swallows the failure when no app can handle ACTION_VIEW for the
                // link, such as an ActivityNotFoundException on a device without a browser, so the
                // tap then does nothing instead of crashing.
                runCatching {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://business-site.example")),
                    )
                }
            }
            .padding(Spacing.cardPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.home_business_title),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.semantics.blueDeep,
            )
            Spacer(modifier = Modifier.height(Spacing.xs))
            Text(
                text = stringResource(R.string.home_business_hint),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.semantics.dim,
            )
        }
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.semantics.blueDeep,
        )
    }
}
