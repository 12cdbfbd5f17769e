/*
 * Shared Compose pieces for settings and form screens: a load-state switch that shows a spinner,
 * guest notice, error with Retry or the loaded content; list rows that navigate or toggle; money
 * entry with a matching formatter and parser; a collapsible panel; label-value and acknowledgement
 * rows; and a red action button. The toggling rows put the click, role and enabled state on the
 * whole row and give their Switch or Checkbox no handler, so one tap target and one accessibility
 * node carry the change. For a finite amount, parseMoney accepts the text that moneyFieldText
 * produces, because the formatter always writes a '.' point.
 */
package com.zalnetra.app.ui.settings

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import com.zalnetra.app.R
import com.zalnetra.app.portal.PortalRepository.LoadResult
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.GuestNotice
import com.zalnetra.app.ui.common.PortalErrorNotice
import com.zalnetra.app.ui.common.PortalLoading
import com.zalnetra.app.ui.semantics
import java.util.Locale

/** A section's load states: spinner, guest notice, error with Retry, or the loaded [content]. */
@Composable
fun <T> SectionContent(
    result: LoadResult<T>?,
    @StringRes guestKey: Int,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable (T) -> Unit,
) {
    // A null result means the load has not answered yet, so the spinner shows; Success content is
    // wrapped in a Box so [modifier] applies to it as it does to the other three states.
    when (result) {
        null -> PortalLoading(modifier)
        LoadResult.GuestMode -> GuestNotice(guestKey, modifier)
        is LoadResult.Failure -> PortalErrorNotice(result.kind, onRetry, modifier)
        is LoadResult.Success -> Box(modifier) { content(result.data) }
    }
}

/** The back row above an open section. */
@Composable
fun SettingsHeader(title: String, onBack: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(start = Spacing.xs, end = Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TextButton(onClick = onBack) { Text(stringResource(R.string.menu_back)) }
        Text(title, style = MaterialTheme.typography.titleLarge)
    }
}

/** A tappable menu row: title (tinted by [accent]), a dim hint and a chevron. */
@Composable
fun SettingsNavRow(title: String, hint: String, onClick: () -> Unit, accent: Color = Color.Unspecified) {
    // clickable comes before padding, so the padded area is part of the tap target as well.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = Spacing.cardPadding, vertical = Spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the text take the remaining width and wrap, which keeps the chevron at
        // the end; the chevron has no content description because the row's text already names the
        // destination.
        RowText(title, hint, Modifier.weight(1f), accent)
        Icon(Icons.Outlined.ChevronRight, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** A title and hint with a switch; the whole row toggles. */
@Composable
fun SettingSwitchRow(title: String, hint: String, checked: Boolean, onChange: (Boolean) -> Unit, enabled: Boolean = true) {
    // toggleable on the row handles the taps, the Switch role and the enabled state; with enabled
    // false the row ignores taps and the switch below is drawn disabled.
    Row(
        Modifier.fillMaxWidth()
            .toggleable(checked, enabled = enabled, role = Role.Switch, onValueChange = onChange)
            .padding(Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        RowText(title, hint, Modifier.weight(1f))
        // onCheckedChange = null makes the Switch display-only, so the row's toggleable is the
        // only handler and the control adds no second clickable node.
        Switch(checked = checked, onCheckedChange = null, enabled = enabled)
    }
}

/**
 * Title over hint; [color] tints only the title, while the hint always uses the theme's dim
 * colour.
 */
@Composable
private fun RowText(title: String, hint: String, modifier: Modifier, color: Color = Color.Unspecified) {
    Column(modifier) {
        Text(title, style = MaterialTheme.typography.titleMedium, color = color)
        Text(hint, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.semantics.dim)
    }
}

/** A USD amount input: "$" prefix, decimal keyboard, and an error or hint line under it. */
@Composable
fun MoneyField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean = true,
    isError: Boolean = false,
    supportingText: String? = null,
    modifier: Modifier = Modifier,
) {
    // A null supportingText passes no slot, so no line is drawn under the field; the Decimal
    // keyboard is only a hint, so the text can still contain anything and needs parseMoney.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        label = { Text(label) },
        prefix = { Text("$") },
        supportingText = supportingText?.let { { Text(it) } },
        isError = isError,
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
    )
}

/** The editable text of an amount: two decimals, "" when there is none. */
fun moneyFieldText(usd: Double?): String = usd?.let { String.format(Locale.US, "%.2f", it) }.orEmpty()

/** Plain digits with an optional decimal point, or null (blank, signs, letters and exponents included). */
fun parseMoney(text: String): Double? = text.trim().takeIf { it.matches(MONEY) }?.toDouble()

/**
 * Both branches need at least one digit and matches() needs the whole trimmed text to fit: "12",
 * "12.", "12.50" and ".5" are accepted, while ".", "-3", "1e3" and "1,000" give null, and " 7 "
 * reads as 7.0 after the trim.
 */
private val MONEY = Regex("\\d+(\\.\\d*)?|\\.\\d+")

/** A collapsed panel: tapping [triggerText] shows or hides [content]; the descriptions label the tap. */
@Composable
fun ExpandableDetails(
    triggerText: String,
    openDescription: String,
    closeDescription: String,
    content: @Composable () -> Unit,
) {
    // rememberSaveable keeps the open state across configuration changes; every panel starts
    // closed.
    var open by rememberSaveable { mutableStateOf(false) }
    // The click label names what the next tap does, so it swaps with the state: closeDescription
    // while open, openDescription while closed.
    Row(
        Modifier.fillMaxWidth()
            .clickable(onClickLabel = if (open) closeDescription else openDescription) { open = !open }
            .padding(vertical = Spacing.sm),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(triggerText, style = MaterialTheme.typography.titleSmall)
        Text(if (open) "▲" else "▼", color = MaterialTheme.semantics.dim)
    }
    // The content is emitted after the Row straight into the caller's layout, with no wrapper, so
    // its placement follows the parent; in a Column it appears below the trigger.
    if (open) content()
}

/** A dim label beside its value. */
@Composable
fun DetailRow(
    label: String,
    value: String,
    mono: Boolean = false,
    singleLine: Boolean = false,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        Text(label, color = MaterialTheme.semantics.dim, style = MaterialTheme.typography.bodyMedium)
        // maxLines of Int.MAX_VALUE means no limit, so [overflow] only takes effect when
        // singleLine is set; a null fontFamily keeps the style's own font.
        Text(
            value,
            style = MaterialTheme.typography.bodyMedium,
            fontFamily = if (mono) FontFamily.Monospace else null,
            maxLines = if (singleLine) 1 else Int.MAX_VALUE,
            overflow = overflow,
        )
    }
}

/** A checkbox and its statement; the whole row toggles. */
@Composable
fun AcknowledgeRow(text: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // Same pattern as SettingSwitchRow: the row is the single toggle target with the Checkbox
    // role, the Checkbox takes no clicks, and its padding forms the gap before the text.
    Row(
        Modifier.fillMaxWidth().toggleable(checked, role = Role.Checkbox, onValueChange = onCheckedChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked = checked, onCheckedChange = null, modifier = Modifier.padding(Spacing.sm))
        Text(text, style = MaterialTheme.typography.bodyMedium)
    }
}

/** The red twin of PrimaryButton for an action that can't be undone; a spinner replaces the label while [loading]. */
@Composable
fun DangerButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
) {
    Button(
        // A tap while loading is dropped, so the button keeps its red while the call runs.
        onClick = { if (!loading) onClick() },
        modifier = modifier.heightIn(min = Spacing.minTouchTarget + Spacing.sm),
        enabled = enabled,
        shape = RoundedCornerShape(Spacing.pill),
        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.semantics.redDeep, contentColor = Color.White),
    ) {
        // The spinner replaces the label rather than overlaying it, so without a fixed width from
        // the caller the button's width can change while loading.
        if (loading) {
            CircularProgressIndicator(Modifier.size(Spacing.md + Spacing.xs), color = Color.White, strokeWidth = Spacing.hairline * 2)
        } else {
            Text(text, style = MaterialTheme.typography.labelLarge, maxLines = 1)
        }
    }
}
