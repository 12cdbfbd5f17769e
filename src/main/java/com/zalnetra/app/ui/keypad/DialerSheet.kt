package com.zalnetra.app.ui.keypad

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.InterceptPlatformTextInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.PlatformTextInputInterceptor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.zalnetra.app.R
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.ui.Gradients
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.semantics
import com.zalnetra.callkernel.DialledNumber
import com.zalnetra.callkernel.PhoneNumberFormatter
import kotlinx.coroutines.awaitCancellation

// Digits typed before a per-minute rate is looked up.
private const val RATE_MIN_DIGITS: Int = 9

// Diameters of the voice-call button and the two side buttons.
private val VOICE_BUTTON = 76.dp
private val SIDE_BUTTON = 56.dp

// Height of the editable number field.
private val NUMBER_FIELD_HEIGHT = 56.dp

/**
 * The dialer surface: a bottom sheet with the number field, an optional rate
 * preview, the keypad and the call actions.
 *
 * When it opens it primes the call path — gateway connection plus a network health
 * probe — and shows an offline or blocked banner when calls can't get through.
 *
 * - Voice call hands the typed number to [CallController.placeCall] and dismisses
 *   the sheet.
 * - Video call is not built; it surfaces a neutral inline notice.
 * - The field is the typed-string source of truth, formatted live via
 *   [PhoneNumberFormatter]; a [prefill] number is seeded the same way.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun DialerSheet(
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    prefill: String? = null,
    rateLookup: (String) -> DialerRate? = { null },
) {
    val context = LocalContext.current
    // The application must be a ZalnetraApplication; any other Application makes this cast throw.
    val callGraph = (context.applicationContext as ZalnetraApplication).callGraph
    // The typed number survives configuration changes.
    var typed by rememberSaveable(stateSaver = TextFieldValue.Saver) {
        mutableStateOf(TextFieldValue(""))
    }
    // A prefilled number is seeded into the field — sanitised to dialable digits
    // only, never auto-dialled, so the caller still taps Call.
    var seededPrefill by rememberSaveable { mutableStateOf<String?>(null) }
    LaunchedEffect(prefill) {
        if (prefill != null && prefill != seededPrefill) {
            seededPrefill = prefill
            // The cursor goes to the end so keypad input appends. A null prefill leaves the field
            // untouched, and a changed prefill overwrites whatever was typed.
            val seeded = pastedDigits(prefill)
            typed = TextFieldValue(seeded, selection = TextRange(seeded.length))
        }
    }
    // Prime the call path the instant the dialler opens, then probe the network so
    // the banners below are accurate before a dial.
    LaunchedEffect(Unit) {
        // These run in order, so the probe starts only after ensureConnected returns. Keyed on
        // Unit, this runs once for each time the sheet enters composition.
        callGraph.ensureConnected()
        callGraph.probeNetworkHealth()
    }
    val callUi by callGraph.uiState.collectAsState()

    // Mic permission is asked for on the voice-call tap; the call waits here until
    // the request is answered and runs only if it was granted.
    val pendingMicAction = remember { mutableStateOf<(() -> Unit)?>(null) }
    // Only one call can wait for the permission answer, so a second tap replaces the first. The
    // slot is cleared before the check, so a denial drops the call and a later grant can't replay
    // it.
    val micPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val action = pendingMicAction.value
        pendingMicAction.value = null
        if (granted) action?.invoke()
    }

    // One formatter instance serves the field across recompositions.
    val formatter = remember { PhoneNumberFormatter() }
    var videoNotice by remember { mutableStateOf(false) }

    // The keypad always opens full — skipping partial expansion keeps the dialler
    // from sitting half-open.
    val sheetState = androidx.compose.material3.rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = modifier,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = Spacing.sheetRadius, topEnd = Spacing.sheetRadius),
        containerColor = MaterialTheme.semantics.card,
    ) {
        // A null result means the text is not yet a dialable number. It drives both the too-short
        // notice and whether the voice button is enabled.
        val exact = DialledNumber.normalize(typed.text)
        // The rate lookup runs only once the text holds at least RATE_MIN_DIGITS digits; '+' and
        // other characters don't count, so "+4412345" (7 digits) gets no preview. The raw typed
        // text, not the normalised form, is passed to rateLookup.
        val lookup = if (typed.text.count { it.isDigit() } >= RATE_MIN_DIGITS) rateLookup(typed.text) else null
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Spacing.screen)
                .padding(bottom = Spacing.lg),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            // The editable number field: opens focused, live-formatted, and keeps
            // only dialable input.
            NumberField(
                value = typed,
                onValueChange = { typed = sanitizeDialInput(it) },
                placeholder = stringResource(R.string.dialpad_hint),
                formatter = formatter,
            )

            if (lookup != null) {
                Text(
                    text = stringResource(
                        R.string.dialer_rate_preview,
                        lookup.destination,
                        lookup.kind,
                        lookup.perMinute,
                    ),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.semantics.dim,
                    maxLines = 1,
                )
            }

            // Empty text shows no warning; the notice appears only once something is typed that
            // does not normalise.
            if (typed.text.isNotEmpty() && exact == null) {
                Text(
                    text = stringResource(R.string.dialpad_too_short),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.semantics.amber,
                )
            }
            // Nothing here resets videoNotice, so once shown the notice stays until the sheet
            // leaves composition.
            if (videoNotice) {
                // Video calling isn't built; a neutral inline notice stands in.
                com.zalnetra.app.ui.common.InlineBanner(
                    stringResource(R.string.dialer_video_not_built),
                    tone = com.zalnetra.app.ui.common.BannerTone.NEUTRAL,
                )
            }
            // Offline takes precedence: the blocked banner can only show when the network is
            // reported available, so at most one of the two appears.
            if (!callUi.networkAvailable) {
                // Offline: no dial can reach the network, so say so in plain words
                // rather than silently accepting digits. The field stays fully usable:
                // a number can be composed offline, it just can't be dialled yet.
                com.zalnetra.app.ui.common.InlineBanner(
                    stringResource(R.string.dialer_no_network),
                    tone = com.zalnetra.app.ui.common.BannerTone.NEGATIVE,
                )
            } else if (callUi.callsMayBeBlocked) {
                // The network is up but calls may not get through: say so before a
                // dial is attempted rather than letting the call die at ring time.
                com.zalnetra.app.ui.common.InlineBanner(
                    stringResource(R.string.dialer_network_blocked),
                    tone = com.zalnetra.app.ui.common.BannerTone.NEGATIVE,
                )
            }

            // Extra slack beneath the number surface before the keypad.
            Spacer(Modifier.height(Spacing.xs))

            Dialpad(
                onDigit = { digit -> typed = insertAtCursor(typed, digit.toString()) },
                onPlus = { typed = insertAtCursor(typed, "+") },
            )

            Spacer(Modifier.height(Spacing.sm))

            // Voice stays disabled until the text normalises. Backspace only needs some text, so
            // partial input can still be edited.
            val canDial = exact != null
            val hasText = typed.text.isNotEmpty()
            ActionRow(
                canDial = canDial,
                hasText = hasText,
                onVideo = { videoNotice = true },
                onVoice = {
                    withMic(context, micPermission, pendingMicAction) {
                        // typed is read when the call is placed, not when the lambda was built.
                        // After a permission prompt this is the current field text, passed raw
                        // rather than normalised.
                        callGraph.controller.placeCall(typed.text)
                        // The new call takes over the screen; close the sheet.
                        onDismiss()
                    }
                },
                onBackspace = { typed = backspaceAt(typed) },
                onClear = { typed = TextFieldValue("") },
            )
        }
    }
}

/** Digits (and a leading plus) from [raw] — strips `(0)`, spaces, and punctuation. */
internal fun pastedDigits(raw: String): String {
    // Examples: " +44 (0)12 345-678 " gives "+4412345678", and "(0)" with inner spaces is not
    // stripped, so its 0 is kept. A '+' is kept only when it leads the trimmed input. Blank input
    // gives "".
    val trimmed = raw.trim()
    val hadPlus = trimmed.startsWith('+')
    // The literal "(0)" is removed before filtering; otherwise its 0 would survive as a digit.
    val digits = trimmed.replace("(0)", "").filter { it.isDigit() }
    return if (hadPlus) "+$digits" else digits
}

/** Runs [action] only once RECORD_AUDIO is granted, requesting it on the same tap otherwise. */
private fun withMic(
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    pendingMicAction: MutableState<(() -> Unit)?>,
    action: () -> Unit,
) {
    // Permission is checked at tap time. When it is already granted the action runs immediately,
    // with no prompt.
    val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
        PackageManager.PERMISSION_GRANTED
    if (granted) {
        action()
    } else {
        // The action is stored before the launch so the result callback finds it.
        pendingMicAction.value = action
        launcher.launch(Manifest.permission.RECORD_AUDIO)
    }
}

/** The editable, live-formatted number field: digits, +, backspace, paste. */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun NumberField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    placeholder: String,
    formatter: PhoneNumberFormatter,
) {
    val colors = MaterialTheme.semantics
    val focusRequester = remember { FocusRequester() }
    // Keyed on formatter, so the transformation is rebuilt only if a different formatter is
    // passed. The caller's formatter is remembered, so in practice one instance is used.
    val visualTransformation = remember(formatter) { DialFormatTransformation(formatter) }
    // Never hand the field to the platform input method: the on-screen keypad and
    // hardware keys drive it, so no soft keyboard pops up.
    val textInputInterceptor = remember { PlatformTextInputInterceptor { _, _ -> awaitCancellation() } }
    // The field opens focused so a hardware keyboard types into it straight away.
    InterceptPlatformTextInput(interceptor = textInputInterceptor) {
        // A minimal large-font editable field: the formatted number, centered, with
        // the placeholder shown while it is empty.
        androidx.compose.foundation.text.BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth().height(NUMBER_FIELD_HEIGHT).focusRequester(focusRequester),
            textStyle = MaterialTheme.typography.displaySmall.copy(
                color = colors.text,
                textAlign = TextAlign.Center,
            ),
            singleLine = true,
            visualTransformation = visualTransformation,
            cursorBrush = androidx.compose.ui.graphics.SolidColor(colors.blue),
            decorationBox = { innerTextField ->
                Box(contentAlignment = Alignment.Center) {
                    // The placeholder replaces no content. innerTextField is still drawn beneath
                    // it, so the cursor shows on an empty field.
                    if (value.text.isEmpty()) {
                        Text(
                            text = placeholder,
                            style = MaterialTheme.typography.bodyLarge,
                            color = colors.dim,
                        )
                    }
                    // Drawn after the placeholder so the field sits on top within the Box.
                    innerTextField()
                }
            },
        )
    }
    // Focus is requested once, after the field is first composed; requesting it during composition
    // would precede the node being attached.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
}

/** Video call, voice call and backspace beneath the keypad. */
@Composable
private fun ActionRow(
    canDial: Boolean,
    hasText: Boolean,
    onVideo: () -> Unit,
    onVoice: () -> Unit,
    onBackspace: () -> Unit,
    onClear: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GradientButton(
            brush = Gradients.money,
            diameter = SIDE_BUTTON,
            contentDescription = stringResource(R.string.dialer_video_call),
            onClick = onVideo,
        ) { Canvas(Modifier.size(26.dp)) { camcorder(Color.White, size.width) } }
        GradientButton(
            brush = Gradients.voice,
            diameter = VOICE_BUTTON,
            contentDescription = stringResource(R.string.dialer_voice_call),
            onClick = onVoice,
            enabled = canDial,
        ) { Icon(Icons.Filled.Call, contentDescription = null, tint = Color.White, modifier = Modifier.size(32.dp)) }
        BackspaceButton(
            enabled = hasText,
            onClick = onBackspace,
            onLongClick = onClear,
        )
    }
}

/** A tap-target gradient disc with an inset icon. */
@Composable
private fun GradientButton(
    brush: androidx.compose.ui.graphics.Brush,
    diameter: androidx.compose.ui.unit.Dp,
    contentDescription: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) {
    // Buttons tap with a light haptic tick.
    val haptic = LocalHapticFeedback.current
    Box(
        modifier = Modifier
            .size(diameter)
            .alpha(if (enabled) 1f else 0.4f)
            .clip(CircleShape)
            .background(brush)
            .clickable(enabled = enabled) {
                // The haptic fires before onClick, so it is felt even when the action closes the
                // sheet.
                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                onClick()
            }
            .semantics { this.contentDescription = contentDescription },
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

/** Backspace — tap deletes one char, long-press clears the whole field. */
@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
private fun BackspaceButton(
    enabled: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    val colors = MaterialTheme.semantics
    val haptic = LocalHapticFeedback.current
    // Long-press deliberately clears the field — a confirming LongPress haptic
    // pulse separates it from a quick delete tap.
    val clearLabel = stringResource(R.string.dialer_backspace_clear)
    val backspaceLabel = stringResource(R.string.dialer_backspace)
    Box(
        modifier = Modifier
            .size(SIDE_BUTTON)
            .alpha(if (enabled) 1f else 0.35f)
            .clip(CircleShape)
            .background(colors.line)
            .combinedClickable(
                enabled = enabled,
                onLongClickLabel = clearLabel,
                onLongClick = {
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    onLongClick()
                },
                onClick = {
                    haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    onClick()
                },
            )
            .semantics { contentDescription = backspaceLabel },
        contentAlignment = Alignment.Center,
    ) {
        // The cross is drawn in the button's fill color so it reads as cut out of
        // the glyph.
        val ink = colors.text
        // Both the cross colour and the button background are colors.line, so the two must change
        // together.
        val knockout = colors.line
        androidx.compose.foundation.Canvas(Modifier.size(24.dp)) {
            backspace(ink, knockout, size.width)
        }
    }
}

/** The video glyph — a filled rounded camcorder body joined to a play-pointed lens shape. */
private fun androidx.compose.ui.graphics.drawscope.DrawScope.camcorder(color: androidx.compose.ui.graphics.Color, w: Float) {
    // Body spans x 0.10w to 0.62w and y 0.30w to 0.70w. On the 26dp canvas that is about 13.5dp
    // wide by 10.4dp tall.
    drawRoundRect(
        color = color,
        topLeft = androidx.compose.ui.geometry.Offset(w * 0.10f, w * 0.30f),
        size = androidx.compose.ui.geometry.Size(w * 0.52f, w * 0.40f),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(w * 0.10f),
    )
    // The lens starts at 0.68w, leaving a 0.06w gap after the body. Its narrow edge (0.44w to
    // 0.56w) faces the body, and it widens to 0.28w to 0.72w at the outer edge.
    val lens = androidx.compose.ui.graphics.Path().apply {
        moveTo(w * 0.68f, w * 0.44f)
        lineTo(w * 0.90f, w * 0.28f)
        lineTo(w * 0.90f, w * 0.72f)
        lineTo(w * 0.68f, w * 0.56f)
        close()
    }
    drawPath(lens, color)
}

/** The backspace glyph: a filled key shape in [ink] with a cross drawn in [cut]. */
private fun androidx.compose.ui.graphics.drawscope.DrawScope.backspace(
    ink: androidx.compose.ui.graphics.Color,
    cut: androidx.compose.ui.graphics.Color,
    w: Float,
) {
    val keyShape = androidx.compose.ui.graphics.Path().apply {
        // The shape is a pentagon whose arrow point is vertically centred, at 0.50w.
        moveTo(w * 0.08f, w * 0.50f)   // chevron arrow point
        lineTo(w * 0.32f, w * 0.24f)   // arrow's upper joint
        lineTo(w * 0.92f, w * 0.24f)   // top-right corner
        lineTo(w * 0.92f, w * 0.76f)   // bottom-right corner
        lineTo(w * 0.32f, w * 0.76f)   // arrow's lower joint
        close()
    }
    drawPath(keyShape, ink)
    // The stroke is 9% of the width, about 2.2dp on the 24dp canvas. Round caps extend each end by
    // half that.
    val stroke = w * 0.09f
    // The two lines form an X centred at (0.60w, 0.50w), inside the key body that runs from 0.32w
    // to 0.92w.
    drawLine(
        color = cut,
        start = androidx.compose.ui.geometry.Offset(w * 0.46f, w * 0.38f),
        end = androidx.compose.ui.geometry.Offset(w * 0.74f, w * 0.62f),
        strokeWidth = stroke,
        cap = androidx.compose.ui.graphics.StrokeCap.Round,
    )
    drawLine(
        color = cut,
        start = androidx.compose.ui.geometry.Offset(w * 0.74f, w * 0.38f),
        end = androidx.compose.ui.geometry.Offset(w * 0.46f, w * 0.62f),
        strokeWidth = stroke,
        cap = androidx.compose.ui.graphics.StrokeCap.Round,
    )
}
