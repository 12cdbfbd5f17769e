package com.zalnetra.app.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.zalnetra.app.R
import com.zalnetra.app.ui.Gradients
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics

/** The corridors offered by the phone-number picker. */
internal val CORRIDORS = listOf(
    Corridor("🇰🇪", "254", "Kenya"),
    Corridor("🇲🇼", "265", "Malawi"),
    Corridor("🇬🇧", "44", "United Kingdom"),
    Corridor("🇺🇸", "1", "United States"),
)

/**
 * The rounded-square brand tile: a gradient-filled tile with the [BrandMark] centred inside.
 */
@Composable
internal fun BrandTile(size: Dp, modifier: Modifier = Modifier) {
    // Corner radius is 26% of the side, so a 52dp tile gets about 13.5dp corners. The clip comes
    // before the background so the gradient takes the rounded shape.
    Box(
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(size * 0.26f))
            .background(Gradients.balanceHero),
        contentAlignment = Alignment.Center,
    ) {
        // The mark gets the tile's own size because all of its offsets and dimensions are
        // fractions of that value.
        BrandMark(size = size)
    }
}

/** The white “T” + green send-dot glyph, sized relative to a [BrandTile] of the same [size] —
 *  identical proportions on every surface that renders the mark. */
@Composable
internal fun BrandMark(size: Dp, modifier: Modifier = Modifier) {
    // At size 52dp the glyph is about 15.6 × 25.2dp, shifted 2.9dp left. The dot is about 6dp
    // wide, offset 7dp right and 9.1dp down.
    Box(modifier = modifier.size(size), contentAlignment = Alignment.Center) {
        // The mark's artwork (drawable/ic_brand_mark), tinted white.
        Icon(
            painter = painterResource(R.drawable.ic_brand_mark),
            contentDescription = null,
            // Shifted slightly left of centre.
            modifier = Modifier
                .offset(x = -size * 0.055f)
                .width(size * 0.300f)
                .height(size * 0.484f),
            tint = Color.White,
        )
        // The green send-dot, below and to the right of centre.
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .offset(x = size * 0.135f, y = size * 0.175f)
                .size(size * 0.115f)
                .clip(CircleShape)
                .background(MaterialTheme.semantics.green),
        )
    }
}

/**
 * The shared auth-gate hero header — the gradient block with a [BrandTile], a title, and a
 * subtitle slot. Status-bar aware: the inset padding keeps the tile off the top edge under
 * edge-to-edge.
 */
@Composable
internal fun AuthHeader(
    title: String,
    subtitle: @Composable () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clip and gradient come before the status-bar inset padding, so the gradient runs up under
    // the status bar while the tile and text are pushed below it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(bottomStart = 30.dp, bottomEnd = 30.dp))
            .background(Gradients.balanceHero)
            .windowInsetsPadding(WindowInsets.statusBars)
            .padding(horizontal = Spacing.lg + 2.dp, vertical = Spacing.lg + Spacing.sm),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The tile is fixed at 52dp here whatever the header width.
        BrandTile(size = 52.dp)
        Spacer(Modifier.height(Spacing.md + 2.dp))
        Text(
            title,
            color = MaterialTheme.semantics.onNavy,
            style = MaterialTheme.typography.headlineSmall,
        )
        Spacer(Modifier.height(Spacing.xs + 3.dp))
        subtitle()
    }
}

/**
 * One field, one number: a corridor selector (flag + dial code + chevron) and the national-number
 * input, ringed by a single shared border. Tapping the selector opens a [DropdownMenu] listing
 * [CORRIDORS]; picking one reports it through [onCorridorChange] and closes the menu. Non-digit
 * characters are stripped from the input before [onNationalChange] is called.
 */
@Composable
internal fun PhoneNumberField(
    corridor: Corridor,
    onCorridorChange: (Corridor) -> Unit,
    national: String,
    onNationalChange: (String) -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier,
) {
    // The open state uses remember, so it resets to closed if this composable leaves and re-enters
    // composition.
    var menuOpen by remember { mutableStateOf(false) }

    // Clip, fill and border share one shape so the border traces the clipped edge. Padding comes
    // last so the content sits inside the border.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Spacing.rowRadius))
            .background(MaterialTheme.semantics.card)
            .border(1.5.dp, MaterialTheme.semantics.line, RoundedCornerShape(Spacing.rowRadius))
            .padding(horizontal = Spacing.md, vertical = Spacing.xs),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The picker's anchor, with the menu as its sibling.
        Box {
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(Spacing.sm))
                    .clickable(enabled = enabled) { menuOpen = true }
                    .padding(horizontal = Spacing.xs, vertical = Spacing.sm + Spacing.xs),
                horizontalArrangement = Arrangement.spacedBy(Spacing.xs + 2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(corridor.flag, style = MaterialTheme.typography.titleMedium)
                Text("+${corridor.dialCode}", style = MaterialTheme.typography.titleMedium)
                Text("▾", color = MaterialTheme.semantics.dim, style = MaterialTheme.typography.bodySmall)
            }
            // The menu is a sibling of the anchor row inside the same Box, so it opens positioned
            // against the picker rather than the whole field.
            DropdownMenu(
                expanded = menuOpen,
                onDismissRequest = { menuOpen = false },
            ) {
                // Selecting an option only reports it. The anchor keeps showing the [corridor]
                // parameter until the caller passes the new one back in.
                CORRIDORS.forEach { option ->
                    DropdownMenuItem(
                        text = { Text("${option.flag}  +${option.dialCode}") },
                        onClick = { onCorridorChange(option); menuOpen = false },
                    )
                }
            }
        }

        // A hairline divider between the corridor picker and the number input — the field reads as
        // two parts sharing one frame.
        Box(
            modifier = Modifier
                .padding(horizontal = Spacing.sm)
                .width(Spacing.hairline)
                .height(24.dp)
                .background(MaterialTheme.semantics.line),
        )

        // Only the filtered text reaches the caller. A pasted "+254 712" arrives as "254712", and
        // Char.isDigit also accepts non-ASCII decimal digits. The field shows whatever [national]
        // the caller supplies.
        BasicTextField(
            value = national,
            onValueChange = { value -> onNationalChange(value.filter { it.isDigit() }) },
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            textStyle = MaterialTheme.typography.titleMedium.copy(color = MaterialTheme.semantics.text),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            singleLine = true,
            cursorBrush = SolidColor(MaterialTheme.semantics.blue),
            decorationBox = { inner ->
                if (national.isEmpty()) {
                    // The hint is drawn beneath the inner text field and keyed on [national], so
                    // it disappears once any digit is held.
                    Text(
                        stringResource(R.string.onboarding_phone_hint),
                        color = MaterialTheme.semantics.dim,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                inner()
            },
        )
    }
}

/**
 * A row of [length] discrete digit cells, each its own bordered box with the matching digit of
 * [code] centred. Filled cells are tinted; filled cells and the cell at the caret position get a
 * blue border. The cells share the row's width equally with a 0.86 aspect ratio.
 */
@Composable
internal fun OtpBoxes(code: String, length: Int, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm + 1.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // A [length] of zero renders an empty row.
        repeat(length) { index ->
            val isFilled = index < code.length
            // At most one cell is the caret. When [code] has [length] or more characters no caret
            // shows, and characters past [length] are never drawn.
            val isCaret = index == code.length
            // Width comes from the weighted share of the row after the gaps. Height is width ÷
            // 0.86, so a 48dp cell is about 55.8dp tall.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .aspectRatio(0.86f)
                    .clip(RoundedCornerShape(Spacing.rowRadius - 2.dp))
                    .background(
                        if (isFilled) MaterialTheme.semantics.blueTint else MaterialTheme.semantics.card,
                    )
                    .border(
                        1.5.dp,
                        when {
                            // A filled cell and the caret cell share the blue border and differ
                            // only in fill.
                            isFilled -> MaterialTheme.semantics.blue
                            isCaret -> MaterialTheme.semantics.blue
                            else -> MaterialTheme.semantics.line
                        },
                        RoundedCornerShape(Spacing.rowRadius - 2.dp),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // Empty cells get an empty string, so they keep the same size and layout as filled
                // ones.
                Text(
                    code.getOrNull(index)?.toString().orEmpty(),
                    style = MaterialTheme.typography.headlineSmall,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
