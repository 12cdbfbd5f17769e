/*
 * Renders the in-call screen from a CallUiState snapshot plus a caller-supplied seconds count and
 * optional price string. It routes every user action back through the callback parameters. The
 * only state kept here is a remembered video-request flag and the digits typed on the mid-call
 * keypad. HintLine picks a single status message by priority, GridButton draws each round toggle,
 * and CallWaitingBanner offers the accept or decline choices when a second call arrives.
 * initialsOf and clock are plain helpers that format the avatar letters and the elapsed time.
 */
package com.zalnetra.app.ui.incall

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.zalnetra.app.R
import com.zalnetra.app.call.CallUiState
import com.zalnetra.app.ui.LocalBottomInset
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.CallCopy
import com.zalnetra.app.ui.common.QualityBars
import com.zalnetra.app.ui.keypad.Dialpad
import com.zalnetra.app.ui.semantics
import com.zalnetra.callkernel.QualityLevel
import com.zalnetra.callkernel.qualityBandOf

/**
 * The in-call screen: a dark blue gradient, round call keys, a red hang-up anchored at
 * the bottom. Mute, keypad and speaker sit in the first row; add call, video and hold
 * in the second. The video key only announces that video is coming.
 */
// Call-screen palette — fixed constants, the same in day and night.
private val CallSurface = Brush.linearGradient(
    listOf(Color(0xFF2B2867), Color(0xFF1B1945), Color(0xFF141232)),
)
/**
 * Two-stop red gradient used only as the fill of the round hang-up key.
 */
private val EndFill = Brush.linearGradient(
    listOf(Color(0xFFF26065), Color(0xFFD93036)),
)
// Text alphas for this fixed dark surface.
private val Ink = Color(0xFFF0F1FA)
/**
 * Same ink at reduced alpha (0xBF, about 75%) for secondary lines such as the number under the
 * name and the neutral hint tint.
 */
private val InkSoft = Color(0xBFF0F1FA)
/**
 * Lower alpha (0x8C, about 55%) for the eyebrow label and for the labels of disabled grid keys.
 */
private val InkFaint = Color(0x8CF0F1FA)
// Translucent chips on the dark surface.
private val TickerFill = Color(0x14FFFFFF)
/**
 * Unselected fill of a GridButton; a selected key switches to solid Ink instead.
 */
private val DiscFill = Color(0x1AFFFFFF)
// Fixed tints: the light avatar fill and its dark initial, and the money-green,
// warn-amber and alarm-red accents.
private val AvatarFill = Color(0xFFDFEBF8)
/**
 * Also the label colour on a selected GridButton, so its text stays readable on the solid Ink
 * fill.
 */
private val AvatarInk = Color(0xFF2B2867)
/**
 * Used for the price, the "free" ticker text and a zero-rate rate line in HintLine.
 */
private val MoneyInk = Color(0xFFCFEA96)
private val WarnInk = Color(0xFFEFB35F)
private val AlarmInk = Color(0xFFF26B70)

/**
 * Stateless apart from the video flag and keypad echo, so the caller must recompose with a new ui,
 * seconds or keypadOpen for anything to change; toggles only invoke callbacks and never flip local
 * copies of mute, speaker or hold.
 */
@Composable
fun InCallScreen(
    ui: CallUiState,
    seconds: Long,
    price: String?,
    onToggleMute: () -> Unit,
    onToggleSpeaker: () -> Unit,
    onToggleKeypad: () -> Unit,
    onToggleHold: () -> Unit,
    onAddCall: () -> Unit,
    onSwap: () -> Unit,
    onHoldAndAccept: () -> Unit,
    onEndAndAccept: () -> Unit,
    onDeclineWaiting: () -> Unit,
    onHangUp: () -> Unit,
    keypadOpen: Boolean,
    onDtmf: (Char) -> Unit,
    modifier: Modifier = Modifier,
    onBack: (() -> Unit)? = null,
) {
    // The call counts as answered as soon as an answer timestamp exists; this gates the ticker,
    // the hint logic and the second button row.
    val answered = ui.answeredAtMs != null
    // Free means a rate line is known and the rate is exactly zero micros per minute. A null
    // rateLine with a zero rate is not free, so the UI does not claim "free" before pricing is
    // known.
    val free = ui.rateLine != null && ui.rateMicrosPerMin == 0L
    // Set once by the video key and never reset here, so the video notice persists for as long as
    // this composable stays in composition.
    var videoRequested by remember { mutableStateOf(false) }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(CallSurface)
            .padding(Spacing.lg)
            .padding(bottom = LocalBottomInset.current),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.size(Spacing.md))
        // Back arrow at the start and eyebrow text centred in the same full-width box, so the
        // eyebrow stays centred whether or not onBack is given.
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            if (onBack != null) {
                IconButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterStart)) {
                    Icon(
                        painterResource(R.drawable.ic_arrow_back), null,
                        tint = Ink, modifier = Modifier.size(20.dp),
                    )
                }
            }
            // A free call swaps the plain eyebrow for the encrypted variant; a priced or unpriced
            // call uses the default string.
            Text(
                text = stringResource(
                    if (free) R.string.incall_eyebrow_encrypted else R.string.incall_eyebrow,
                ),
                modifier = Modifier.align(Alignment.Center),
                color = InkFaint,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        Spacer(Modifier.size(Spacing.lg))
        // The avatar is dropped while the keypad is open to leave vertical room for the pad and
        // its digit echo.
        if (!keypadOpen) {
            Box(
                modifier = Modifier
                    .size(108.dp)
                    .clip(CircleShape)
                    .background(AvatarFill),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = initialsOf(ui.remoteName),
                    color = AvatarInk,
                    style = MaterialTheme.typography.displaySmall,
                )
            }
            Spacer(Modifier.size(Spacing.md + Spacing.xs))
        }
        Text(
            // The name when known, else the number, else "unknown caller".
            text = ui.remoteName ?: ui.remoteParty ?: stringResource(R.string.incall_unknown_caller),
            color = Ink,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineMedium,
        )
        // The number is shown as a second line only when a name took the headline; otherwise the
        // headline already shows the number or the unknown-caller text.
        if (ui.remoteName != null && ui.remoteParty != null) {
            Spacer(Modifier.size(Spacing.xs))
            Text(
                text = ui.remoteParty,
                color = InkSoft,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        Spacer(Modifier.size(Spacing.md))

        // Status line: the call state and a waiting hint before the answer; after it,
        // a ticker chip with the clock, the price or "free", and the quality bars.
        if (!answered) {
            Text(ui.callState, color = Ink, style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.size(Spacing.xs))
            Text(
                stringResource(R.string.incall_waiting_hint),
                color = InkSoft,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium,
            )
        } else {
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(Spacing.pill))
                    .background(TickerFill)
                    .padding(horizontal = Spacing.md, vertical = Spacing.sm),
                horizontalArrangement = Arrangement.spacedBy(Spacing.sm + 2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The ticker clock is formatted by clock(), so an hour-long call switches from
                // mm:ss to h:mm:ss.
                Text(clock(seconds), color = Ink, style = MaterialTheme.typography.titleMedium)
                // A supplied price always wins over the free label; with no price and a non-free
                // call, only the clock appears.
                when {
                    price != null -> Text(text = price, color = MoneyInk, style = MaterialTheme.typography.titleMedium)
                    free -> Text(
                        text = stringResource(R.string.incall_free),
                        color = MoneyInk,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                // Quality bars sit right of the ticker once media flows.
                if (ui.mediaConnected) {
                    // Bars are drawn only when a quality sample exists; its mosX100 score is
                    // mapped to a band by qualityBandOf before QualityBars draws it.
                    ui.quality?.let { qualityBandOf(it.mosX100) }?.let { QualityBars(it) }
                }
            }
        }
        Spacer(Modifier.size(Spacing.sm + Spacing.xs))
        // The hint receives the local video flag because CallUiState carries no video field.
        HintLine(state = ui, answered = answered, videoComing = videoRequested)
        // The swap chip appears only while another call is on hold and names that held party.
        ui.heldParty?.let { held ->
            Spacer(Modifier.size(Spacing.sm))
            TextButton(
                onClick = onSwap,
                modifier = Modifier
                    .clip(RoundedCornerShape(Spacing.pill))
                    .background(TickerFill),
            ) {
                Text(
                    text = stringResource(R.string.incall_swap_to, held),
                    color = Ink,
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }
        // The weighted spacer takes all leftover height, pushing the controls, waiting banner and
        // hang-up key to the bottom.
        Spacer(Modifier.weight(1f))

        // Mid-call keypad: every press goes out as DTMF. Hang up stays anchored below.
        if (keypadOpen) {
            // The echo is keyed on keypadOpen and lives inside this branch, so it starts empty on
            // every opening; for example, typing 1 then 2 shows "12", and closing and reopening
            // the pad clears it.
            var dialed by remember(keypadOpen) { mutableStateOf("") }
            // The digits pressed so far, echoed above the pad. The height is reserved
            // so the panel doesn't jump when the first digit lands.
            Text(
                text = dialed,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Spacing.lg)
                    .height(32.dp),
                color = Ink,
                textAlign = TextAlign.Center,
                maxLines = 1,
                softWrap = false,
                style = MaterialTheme.typography.headlineSmall,
            )
            Spacer(Modifier.size(Spacing.sm))
            // Each tap both extends the local echo and sends the tone through onDtmf; a long press
            // on zero is handled as a plain '0' in both places.
            Dialpad(
                onDigit = {
                    dialed += it
                    onDtmf(it)
                },
                onLongZero = {
                    dialed += "0"
                    onDtmf('0')
                },
                compactText = true,
                ink = Ink,
            )
            Spacer(Modifier.size(Spacing.sm))
            // Icon-only chip that calls onToggleKeypad to close the pad; the caller must flip
            // keypadOpen for the grid rows to return.
            TextButton(
                onClick = onToggleKeypad,
                modifier = Modifier
                    .clip(RoundedCornerShape(Spacing.pill))
                    .background(TickerFill),
            ) {
                Icon(painterResource(R.drawable.ic_keypad), null, tint = Ink, modifier = Modifier.size(20.dp))
            }
        } else {
            // Mute, Keypad, Speaker in a balanced row.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                GridButton(
                    stringResource(if (ui.muted) R.string.incall_unmute else R.string.incall_mute),
                    selected = ui.muted,
                    onClick = onToggleMute,
                )
                // This row is composed only when keypadOpen is false, so this key always shows the
                // keypad label unselected here.
                GridButton(
                    stringResource(if (keypadOpen) R.string.incall_hide_keypad else R.string.incall_keypad),
                    selected = keypadOpen,
                    onClick = onToggleKeypad,
                )
                GridButton(
                    stringResource(R.string.incall_speaker),
                    selected = ui.speakerOn,
                    onClick = onToggleSpeaker,
                )
            }
            Spacer(Modifier.size(Spacing.md))
            // Add call, Video, Hold — usable once the call is answered; add call only
            // while no other call is held.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                // Add call needs an answered call and no held party, because the held slot is the
                // only place a second call can be parked.
                GridButton(
                    stringResource(R.string.incall_add_call),
                    selected = false,
                    onClick = onAddCall,
                    enabled = answered && ui.heldParty == null,
                )
                // Only flips the local flag, which makes HintLine show the video notice; no
                // callback leaves this screen.
                GridButton(
                    stringResource(R.string.incall_video),
                    selected = false,
                    // The tap only brings up the "video is coming" notice.
                    onClick = { videoRequested = true },
                    enabled = answered,
                )
                // Label and fill follow ui.onHold, and the tap is forwarded so the caller decides
                // the new hold state.
                GridButton(
                    stringResource(if (ui.onHold) R.string.incall_resume else R.string.incall_hold),
                    selected = ui.onHold,
                    onClick = onToggleHold,
                    enabled = answered,
                )
            }
        }

        // Call-waiting offer: a second caller arrived during this call. Accept it,
        // holding or ending the current one first, or decline it.
        ui.waitingParty?.let { waiting ->
            Spacer(Modifier.size(Spacing.md))
            // Shown below the controls whenever waitingParty is non-null; the three callbacks are
            // passed through unchanged.
            CallWaitingBanner(
                waitingParty = waiting,
                onHoldAndAccept = onHoldAndAccept,
                onEndAndAccept = onEndAndAccept,
                onDecline = onDeclineWaiting,
            )
        }

        Spacer(Modifier.size(Spacing.lg))
        // Hang up — large, red, bottom-center, always enabled.
        Box(
            modifier = Modifier
                .size(72.dp)
                .clip(CircleShape)
                .background(EndFill)
                .clickable(onClick = onHangUp),
            contentAlignment = Alignment.Center,
        ) {
            // The standard call icon is rotated 135 degrees to read as a hang-up handset; it
            // carries the content description because the tappable box has none.
            Icon(
                Icons.Filled.Call,
                contentDescription = stringResource(R.string.incall_hang_up),
                modifier = Modifier.size(30.dp).rotate(135f),
                tint = Color.White,
            )
        }
        Spacer(Modifier.size(Spacing.md))
    }
}

/**
 * The one status line under the call timer, first match wins: reconnecting (alarm tint),
 * connecting audio, hold, mute (warn tint), the video notice, the quality level, the rate
 * (money tint when free), else a blank line.
 */
@Composable
private fun HintLine(state: CallUiState, answered: Boolean, videoComing: Boolean) {
    val quality = state.quality
    // First match wins. For example, a muted call on hold shows the hold notice, and a
    // reconnecting call hides every other hint, including the video notice.
    val (text, tint) = when {
        state.reconnecting ->
            stringResource(CallCopy.qualityDetail(QualityLevel.RECONNECTING)) to AlarmInk
        // Answered but no media yet means the audio path is still being set up, shown in the warn
        // tint.
        answered && !state.mediaConnected ->
            stringResource(R.string.incall_connecting_audio) to WarnInk
        state.onHold -> stringResource(R.string.incall_hold_notice) to WarnInk
        state.muted -> stringResource(R.string.incall_muted_notice) to WarnInk
        videoComing -> stringResource(R.string.incall_video_coming) to InkSoft
        // The quality text appears only once media flows and a sample exists; otherwise the check
        // falls through to the rate line.
        state.mediaConnected && quality != null ->
            stringResource(CallCopy.qualityDetail(quality.level)) to InkSoft
        state.rateLine != null ->
            state.rateLine to if (state.rateMicrosPerMin == 0L) MoneyInk else InkSoft
        else -> null to InkSoft
    }
    Text(
        text = text ?: " ",
        color = tint,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/** A round call key labelled with its action; filled when selected, faded when disabled. */
@Composable
private fun GridButton(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    enabled: Boolean = true,
) {
    // Sized from Spacing.dialKey so the call keys match the dial pad keys; when disabled, clicks
    // are dropped but the key stays drawn.
    Box(
        modifier = Modifier
            .size(Spacing.dialKey)
            .clip(CircleShape)
            .background(if (selected) Ink else DiscFill)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = if (selected) AvatarInk else if (enabled) Ink else InkFaint,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

// ----------------------------------------------------------------- call waiting

/**
 * The banner for an arriving call-waiting offer: hold & accept, end & accept, or decline.
 * Nothing happens to the current call until one is pressed.
 */
@Composable
private fun CallWaitingBanner(
    waitingParty: String,
    onHoldAndAccept: () -> Unit,
    onEndAndAccept: () -> Unit,
    onDecline: () -> Unit,
) {
    // Uses the theme card colour, unlike the rest of this screen, which uses fixed dark constants.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Spacing.cardRadius))
            .background(MaterialTheme.semantics.card)
            .padding(Spacing.md),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.call_waiting_title, waitingParty),
            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
            style = MaterialTheme.typography.titleMedium,
        )
        Spacer(Modifier.size(Spacing.sm))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
            verticalAlignment = Alignment.Top,
        ) {
            // Both accept buttons take equal weight and allow two lines, so long localised labels
            // wrap instead of truncating.
            FilledTonalButton(onClick = onHoldAndAccept, modifier = Modifier.weight(1f)) {
                Text(stringResource(R.string.call_waiting_hold_accept), maxLines = 2)
            }
            FilledTonalButton(onClick = onEndAndAccept, modifier = Modifier.weight(1f)) {
                Text(stringResource(R.string.call_waiting_end_accept), maxLines = 2)
            }
        }
        TextButton(onClick = onDecline) {
            Text(stringResource(R.string.call_waiting_decline))
        }
    }
}

/** Up to two initials for the avatar circle, one per word; blank → "#". */
private fun initialsOf(name: String?): String {
    // Null, empty or whitespace-only names all fall back to "#".
    val trimmed = name?.trim().orEmpty()
    if (trimmed.isEmpty()) return "#"
    // Splits on runs of whitespace and keeps the uppercased first letter of at most two words. For
    // example, "alpha beta gamma" gives "AB" and "zed" gives "Z"; ifEmpty restores "#" if no
    // letter survives.
    return trimmed
        .split(Regex("\\s+"))
        .take(2)
        .mapNotNull { it.firstOrNull()?.uppercaseChar()?.toString() }
        .joinToString("")
        .ifEmpty { "#" }
}

/**
 * Negative input is clamped to zero and shown as "00:00". 65 gives "01:05", while 3725 has h = 1
 * and gives "1:02:05", with the hour unpadded and no upper limit.
 */
fun clock(seconds: Long): String {
    val s = seconds.coerceAtLeast(0)
    val h = s / 3600
    return if (h > 0) "%d:%02d:%02d".format(h, (s % 3600) / 60, s % 60)
    else "%02d:%02d".format(s / 60, s % 60)
}

/**
 * A full-size surface on the theme background that hosts [content].
 */
@Composable
fun InCallSurface(content: @Composable () -> Unit) {
    // Unlike InCallScreen, this uses the theme background rather than the fixed dark gradient;
    // content is placed at the top start of a full-size box.
    Surface(color = MaterialTheme.colorScheme.background) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) { content() }
    }
}
