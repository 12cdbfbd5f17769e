/*
 * Compose building blocks for a top-up screen: selectable tiles, amount pills and currency chips,
 * an amount field, a generic text field, a PAYBILL reference card with copy-to-clipboard, a
 * name-and-email form, a loading skeleton and a horizontal scroll row. Most pieces are stateless
 * and only report clicks or edits through callbacks, so the caller owns selection and field
 * values. PaybillDisclosure and DetailsGate keep their own state: the copied flag and expanded
 * toggle, and the typed name and email. Colours come from MaterialTheme plus the app's `semantics`
 * palette, and sizes come from `Spacing`.
 */
package com.zalnetra.app.ui.topup

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zalnetra.app.R
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics
import com.zalnetra.app.ui.common.Eyebrow
import com.zalnetra.app.ui.common.PrimaryButton
import com.zalnetra.app.ui.common.Skeleton
import com.zalnetra.app.ui.common.ZalnetraCard
import kotlinx.coroutines.launch

/**
 * A selectable tile with a title and subtitle. Unselected it has a `line`
 * border on the surface colour; selected it gets a thicker `primary` border
 * on `primaryContainer`.
 */
@Composable
fun MethodTile(
    title: String,
    subtitle: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val s = Spacing
    val t = MaterialTheme.semantics
    Surface(
        modifier = modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(s.md),
        color = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface,
        border = BorderStroke(if (selected) s.hairline * 2 else s.hairline, if (selected) MaterialTheme.colorScheme.primary else t.line),
    ) {
        Column(modifier = Modifier.padding(s.md)) {
            Text(title, style = MaterialTheme.typography.titleSmall)
            // Half of the extra-small spacing keeps the subtitle close under the title.
            Spacer(Modifier.height(s.xs / 2))
            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = t.dim)
        }
    }
}

/**
 * A suggested-amount pill: the amount label, with an optional caption
 * underneath.
 */
@Composable
fun AmountPill(
    label: String,
    caption: String?,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val s = Spacing
    val t = MaterialTheme.semantics
    Surface(
        modifier = modifier
            .heightIn(min = s.minTouchTarget)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(s.md),
        color = if (selected) t.blueTint else MaterialTheme.colorScheme.surface,
        border = BorderStroke(if (selected) s.hairline * 2 else s.hairline, if (selected) t.blue else t.line),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = s.sm, vertical = s.sm),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Text(
                label,
                style = MaterialTheme.typography.titleLarge,
                textAlign = TextAlign.Center,
                color = if (selected) t.blueDeep else MaterialTheme.colorScheme.onSurface,
            )
            // With no caption the column holds only the label, and vertical centring keeps it in
            // the middle of the minimum height.
            if (caption != null) {
                Text(
                    caption,
                    style = MaterialTheme.typography.bodySmall,
                    textAlign = TextAlign.Center,
                    color = if (selected) t.blueDeep else t.dim,
                )
            }
        }
    }
}

/**
 * The "Copy" chip for the PAYBILL account reference. It reads "Copied" while
 * [copied] is true; an optional [contentDescription] is exposed to
 * accessibility services.
 */
@Composable
fun CopyChip(
    copied: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
) {
    val s = Spacing
    val t = MaterialTheme.semantics
    Surface(
        modifier = modifier
            .heightIn(min = s.minTouchTarget)
            .clickable(onClick = onClick)
            .then(if (contentDescription != null) Modifier.semantics { this.contentDescription = contentDescription } else Modifier),
        shape = RoundedCornerShape(s.pill),
        color = t.blueTint,
    ) {
        Box(
            modifier = Modifier.padding(horizontal = s.md, vertical = s.sm),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(if (copied) R.string.topup_paybill_copied else R.string.topup_paybill_copy),
                style = MaterialTheme.typography.titleSmall,
                color = t.blueDeep,
            )
        }
    }
}

/**
 * A selectable currency chip: `primary` fill when selected, `line` otherwise.
 */
@Composable
fun CurrencyChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val s = Spacing
    val t = MaterialTheme.semantics
    Surface(
        modifier = modifier
            .heightIn(min = s.minTouchTarget)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(s.pill),
        color = if (selected) MaterialTheme.colorScheme.primary else t.line,
    ) {
        Box(
            modifier = Modifier.padding(horizontal = s.md, vertical = s.sm),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                label,
                style = MaterialTheme.typography.titleSmall,
                color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}

/**
 * The amount input. Every edit is passed through [sanitiseAmount] before it
 * reaches [onValueChange]; [prefix] is shown in front of the value and the
 * keyboard is the decimal one.
 */
@Composable
fun AmountField(
    value: String,
    prefix: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    OutlinedTextField(
        value = value,
        onValueChange = { next -> onValueChange(sanitiseAmount(next)) },
        modifier = modifier.fillMaxWidth(),
        label = { Text(stringResource(R.string.topup_paypal_amount)) },
        placeholder = { Text(stringResource(R.string.topup_paypal_amount_placeholder)) },
        prefix = { Text(prefix, style = MaterialTheme.typography.titleSmall) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        textStyle = MaterialTheme.typography.titleLarge,
        shape = RoundedCornerShape(Spacing.md),
    )
}

/**
 * A plain single-line text field for the details gate, with an optional
 * placeholder.
 */
@Composable
fun TopupTextField(
    value: String,
    label: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    placeholder: String? = null,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = { Text(label) },
        placeholder = placeholder?.let { hint -> { Text(hint) } },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        shape = RoundedCornerShape(Spacing.md),
    )
}

/**
 * The PAYBILL disclosure: the account reference with a copy chip, and a
 * collapsible "how to pay" block. Renders nothing when [accountRef] is null.
 */
@Composable
fun PaybillDisclosure(
    paybill: String,
    accountRef: String?,
    modifier: Modifier = Modifier,
) {
    // Returning before any state is created means the copied flag and expanded toggle exist only
    // while there is a reference. Past this line accountRef is smart-cast to non-null for the
    // clipboard and fact rows.
    if (accountRef == null) return

    val s = Spacing
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    // Plain remember, so the copied flag does not survive recreation. The MutableState object
    // itself, not its value, is handed to flashCopied below so that coroutine can change it.
    val copied = remember { mutableStateOf(false) }
    // rememberSaveable keeps the open or closed state of the how-to-pay block across configuration
    // changes.
    var expanded by rememberSaveable { mutableStateOf(false) }
    // Resolved during composition because stringResource is a composable call and cannot run
    // inside the onClick lambda.
    val copyA11y = stringResource(R.string.topup_cd_copy_account)

    Column(modifier = modifier.fillMaxWidth()) {
        ZalnetraCard {
            Row(
                modifier = Modifier.padding(s.md),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weight lets the text column take all width left over by the chip, so long
                // references push against the chip instead of shoving it off the row.
                Column(modifier = Modifier.weight(1f)) {
                    Eyebrow(stringResource(R.string.topup_paybill_eyebrow))
                    Spacer(Modifier.height(s.xs))
                    // The clipboard receives exactly this value.
                    Text(
                        text = accountRef,
                        style = MaterialTheme.typography.titleLarge,
                    )
                    Text(
                        text = stringResource(R.string.topup_paybill_line, paybill),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.semantics.dim,
                    )
                }

                // On tap the clipboard is written first, synchronously. Then flashCopied runs in a
                // coroutine from rememberCoroutineScope, which is cancelled if this composable
                // leaves composition.
                CopyChip(
                    copied = copied.value,
                    contentDescription = copyA11y,
                    onClick = {
                        clipboard.setText(AnnotatedString(accountRef))
                        scope.launch { flashCopied(copied) }
                    },
                )
            }
        }

        // Each tap flips the saved toggle, and the button label below swaps between the show and
        // hide strings to match.
        TextButton(onClick = { expanded = !expanded }) {
            Text(stringResource(if (expanded) R.string.topup_paybill_hide else R.string.topup_paybill_show))
        }

        // The how-to-pay card is only composed while expanded; collapsed, it takes no space.
        if (expanded) {
            ZalnetraCard {
                Column(modifier = Modifier.padding(s.md)) {
                    Text(stringResource(R.string.topup_paybill_title), style = MaterialTheme.typography.titleSmall)
                    Spacer(Modifier.height(s.xs))
                    Text(
                        stringResource(R.string.topup_paybill_how),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.semantics.dim,
                    )
                    Spacer(Modifier.height(s.md))
                    // Both facts repeat the business number and the reference already shown above,
                    // so a payer can read each value in its own labelled block.
                    PaybillFact(stringResource(R.string.topup_paybill_business), paybill)
                    Spacer(Modifier.height(s.sm))
                    PaybillFact(stringResource(R.string.topup_paybill_account), accountRef)
                    Spacer(Modifier.height(s.md))
                    Text(
                        stringResource(R.string.topup_paybill_after),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.semantics.dim,
                    )
                }
            }
        }
    }
}

/**
 * One labelled fact inside [PaybillDisclosure], on a `line`-coloured rounded
 * background.
 */
@Composable
private fun PaybillFact(label: String, value: String) {
    // Private to this file and used only for the two facts in the expanded disclosure.
    val s = Spacing
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.semantics.line, RoundedCornerShape(s.md))
            .padding(s.md),
    ) {
        Eyebrow(label)
        Text(value, style = MaterialTheme.typography.titleLarge)
    }
}

/**
 * The details form: name and email fields, an optional error line and a save
 * button. [onSave] receives the trimmed values.
 */
@Composable
fun DetailsGate(
    initialName: String,
    initialEmail: String,
    saving: Boolean,
    error: Int?,
    onSave: (name: String, email: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The initial values are read only when the state is first created. Later changes to
    // initialName or initialEmail from the caller do not overwrite what is typed, and
    // rememberSaveable keeps the typed text across recreation.
    var name by rememberSaveable { mutableStateOf(initialName) }
    var email by rememberSaveable { mutableStateOf(initialEmail) }
    val s = Spacing

    ZalnetraCard(modifier = modifier) {
        Column(modifier = Modifier.padding(s.md)) {
            Text(stringResource(R.string.topup_details_title), style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(s.xs))
            Text(
                stringResource(R.string.topup_details_body),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.semantics.dim,
            )
            Spacer(Modifier.height(s.md))
            TopupTextField(
                value = name,
                onValueChange = { name = it },
                label = stringResource(R.string.topup_details_name),
            )
            Spacer(Modifier.height(s.sm))
            TopupTextField(
                value = email,
                onValueChange = { email = it },
                label = stringResource(R.string.topup_details_email),
                keyboardType = KeyboardType.Email,
            )

            // [error] is a string resource id. When it is null, both the message and the spacer
            // above it are left out, so the button sits directly under the email field.
            if (error != null) {
                Spacer(Modifier.height(s.sm))
                Text(
                    stringResource(error),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.semantics.redDeep,
                )
            }

            Spacer(Modifier.height(s.md))
            PrimaryButton(
                text = stringResource(R.string.topup_details_save),
                onClick = { onSave(name.trim(), email.trim()) },
                loading = saving,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * A loading placeholder: a row of two tiles, then a large block, a
 * field-height bar and a short line.
 */
@Composable
fun TopupSkeleton(modifier: Modifier = Modifier) {
    val s = Spacing
    // The outer spacedBy puts one medium gap between each pair of blocks, so the blocks themselves
    // need no spacers.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(s.md),
        verticalArrangement = Arrangement.spacedBy(s.md),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(s.sm),
        ) {
            // Equal weights split the row width evenly between the two tiles, less the small gap
            // between them.
            Skeleton(height = 64.dp, modifier = Modifier.weight(1f))
            Skeleton(height = 64.dp, modifier = Modifier.weight(1f))
        }
        Skeleton(height = 200.dp)
        Skeleton(height = 52.dp)
        // A fixed width makes this last bar shorter than the full-width blocks above it.
        Skeleton(width = 200.dp, height = 16.dp)
    }
}

/**
 * A horizontally scrolling row of pills, with a small trailing gap after the
 * last item.
 */
@Composable
fun ScrollRow(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Row(
        modifier = modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
        verticalAlignment = Alignment.Top,
    ) {
        // Whatever the caller emits here becomes direct children of this Row, so spacedBy puts a
        // small gap between each pair of pills.
        content()
        // spacedBy also puts its small gap before this spacer, so the space after the last item is
        // the small gap plus the extra-small width.
        Spacer(Modifier.width(Spacing.xs))
    }
}
