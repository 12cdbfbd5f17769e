/*
 * Renders the top-up payment choice as a segmented control and, separately, a trust line with
 * accepted card marks. PaymentMethodSelector draws a padded track and places one MethodTab for
 * each enabled method. Taps go out through onSelect while the caller owns the selected value, so
 * the highlight moves only when the caller passes the new value back in. AcceptedCards shares no
 * state with the selector; it emits a trust row, a spacer and a row of CardMark tiles.
 */
package com.zalnetra.app.ui.topup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zalnetra.app.R
import com.zalnetra.app.ui.Gradients
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics

/**
 * Two payment options as a segmented control: a thin track with the selected
 * tab a lifted card-coloured chip; the unselected tab is a flat label.
 * Selection is communicated by fill + shadow + text colour.
 * The coloured `ic_mark_*` logos keep their brand colours.
 */
@Composable
fun PaymentMethodSelector(
    selected: TopupMethod,
    onSelect: (TopupMethod) -> Unit,
    modifier: Modifier = Modifier,
    showMpesa: Boolean = true,
    showCard: Boolean = true,
    /** Method to tag as the user's usual one, if any. */
    usual: TopupMethod? = null,
) {
    // The track holds the tabs; tabs are the tappable targets.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Spacing.rowRadius))
            .background(MaterialTheme.semantics.line) // hairline track
            .padding(Spacing.xs)
            .selectableGroup(),
        horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
        verticalAlignment = Alignment.Top,
    ) {
        // Each tab gets weight(1f), so with both shown each takes half the track minus the xs gap;
        // with one flag false the other fills the width, and with both false only the padded track
        // remains. Highlighting is by equality, so a selected method whose tab is hidden leaves no
        // tab highlighted.
        if (showMpesa) MethodTab(
            stringResource(R.string.topup_method_mpesa),
            R.drawable.ic_mark_mpesa,
            selected == TopupMethod.MPESA,
            usual == TopupMethod.MPESA,
            { onSelect(TopupMethod.MPESA) },
            Modifier.weight(1f),
        )
        // The card tab uses the Stripe mark as its logo, the same mark AcceptedCards shows in its
        // trust line.
        if (showCard) MethodTab(
            stringResource(R.string.topup_method_card),
            R.drawable.ic_mark_stripe,
            selected == TopupMethod.CARD,
            usual == TopupMethod.CARD,
            { onSelect(TopupMethod.CARD) },
            Modifier.weight(1f),
        )
    }
}

/**
 * Corner radius is rowRadius minus xs so the chip nests inside the track's xs padding; for
 * example, a 12 dp track radius with 4 dp padding would give an 8 dp chip radius.
 */
@Composable
private fun MethodTab(label: String, icon: Int, selected: Boolean, isUsual: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The Box lets the usual badge overlay the chip without changing its size. The chip's modifier
    // order matters: shadow comes before clip so it is not cut off, selectable comes after clip so
    // the ripple keeps the rounded shape, and padding comes after selectable so the whole chip is
    // tappable.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // Selected = card chip + soft shadow; the text colour also carries the state;
        // unselected = flat label.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = Spacing.minTouchTarget)
                .then(if (selected) Modifier.shadow(2.dp, RoundedCornerShape(Spacing.rowRadius - Spacing.xs)) else Modifier)
                .clip(RoundedCornerShape(Spacing.rowRadius - Spacing.xs))
                .background(if (selected) MaterialTheme.semantics.card else Color.Transparent)
                .selectable(selected = selected, role = Role.Tab, onClick = onClick)
                .padding(horizontal = 0.dp, vertical = Spacing.sm + Spacing.xs),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The description is null because the label next to it names the method;
            // Color.Unspecified keeps the logo's own colours instead of tinting it with the
            // content colour.
            Icon(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(22.dp), tint = Color.Unspecified)
            Spacer(Modifier.width(Spacing.sm))
            // Selection shows as fill plus text colour, and selectable with Role.Tab also exposes
            // the selected state to accessibility services.
            Text(label, style = MaterialTheme.typography.titleMedium, color = if (selected) MaterialTheme.semantics.text else MaterialTheme.semantics.dim)
        }
        // Drawn after the Row, the badge sits above the chip at its top-end corner. Padding before
        // clip leaves an end gap outside the green pill.
        if (isUsual) {
            // Badge in the top-end corner marking the usual method.
            Text(
                text = stringResource(R.string.topup_method_usual),
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(end = Spacing.sm)
                    .clip(RoundedCornerShape(Spacing.pill))
                    .background(MaterialTheme.semantics.green)
                    .padding(horizontal = Spacing.sm, vertical = 1.dp),
                style = MaterialTheme.typography.labelSmall,
                color = Gradients.onMoney,
            )
        }
    }
}

/** Stripe trust line + the accepted card network marks (Visa, Mastercard and, when
 *  [showGooglePay] is set, Google Pay). */
@Composable
fun AcceptedCards(showGooglePay: Boolean, modifier: Modifier = Modifier) {
    // Stripe trust line first (icon + "Secured by Stripe"), then the network marks beneath it.
    Row(modifier = modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        // The icon is decorative because the text beside it carries the meaning.
        Icon(painter = painterResource(R.drawable.ic_mark_stripe), contentDescription = null, modifier = Modifier.size(16.dp), tint = Color.Unspecified)
        Spacer(Modifier.width(Spacing.xs + 2.dp))
        Text(stringResource(R.string.topup_secured_by_stripe), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.semantics.dim)
    }
    // This spacer and both rows are emitted straight into the caller's layout, so they stack only
    // if the caller is a column. The same modifier is applied to both rows.
    Spacer(Modifier.height(Spacing.sm))
    Row(modifier = modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Spacing.sm, Alignment.CenterHorizontally), verticalAlignment = Alignment.CenterVertically) {
        // Each mark gets its own width while the height stays fixed at 18 dp, fitting logos of
        // different proportions.
        CardMark(R.drawable.ic_mark_visa, R.string.topup_mark_visa, 34.dp)
        CardMark(R.drawable.ic_mark_mastercard, R.string.topup_mark_mastercard, 30.dp)
        if (showGooglePay) CardMark(R.drawable.ic_mark_gpay, R.string.topup_mark_gpay, 40.dp)
    }
}

/**
 * Unlike the tab icons, each mark has a content description because no visible text names it.
 */
@Composable
private fun CardMark(iconRes: Int, labelRes: Int, width: Dp) {
    // Marks sit on white tiles for contrast.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(Spacing.xs + 1.dp))
            .background(Color.White)
            .padding(horizontal = Spacing.xs + 2.dp, vertical = Spacing.xs),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = stringResource(labelRes),
            modifier = Modifier
                .width(width)
                .height(18.dp),
            tint = Color.Unspecified,
        )
    }
}
