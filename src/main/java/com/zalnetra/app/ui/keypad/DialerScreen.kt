package com.zalnetra.app.ui.keypad

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material.icons.outlined.CallEnd
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.zalnetra.app.R
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.ui.Gradients
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.incall.InCallScreen
import com.zalnetra.app.ui.incall.VideoCallScreen
import com.zalnetra.app.ui.semantics
import com.zalnetra.callkernel.PhoneNumberFormatter
import kotlinx.coroutines.delay

/**
 * The call surface, switched by state: a video call ([VideoCallScreen]), an active audio call
 * ([InCallScreen]) with its DTMF keypad, or otherwise the caller header with Answer/Reject.
 */
@Composable
fun DialerScreen(modifier: Modifier = Modifier, onBack: (() -> Unit)? = null) {
    val context = LocalContext.current
    // This assumes the application class is ZalnetraApplication; any other throws a
    // ClassCastException.
    val callGraph = (context.applicationContext as ZalnetraApplication).callGraph
    val ui by callGraph.uiState.collectAsState()
    var keypadShown by remember { mutableStateOf(false) }
    // In-call "add a call" opens the dialer sheet.
    var addingCall by remember { mutableStateOf(false) }
    // A pending permission-gated action replayed once the permission result arrives.
    val pendingMic = remember { mutableStateOf<(() -> Unit)?>(null) }
    val pendingCamera = remember { mutableStateOf<(() -> Unit)?>(null) }
    // Remembered so one formatter serves every recomposition.
    val formatter = remember { PhoneNumberFormatter() }

    // Once a held call appears (the added leg is up) OR there's no active call, drop any stale sheet so
    // it can't linger and block the Swap/End&Accept banner (or sit on an idle screen).
    LaunchedEffect(ui.heldParty, ui.inCall) { if (ui.heldParty != null || !ui.inCall) addingCall = false }

    // Make sure the call graph is connected when the screen mounts.
    LaunchedEffect(Unit) { callGraph.ensureConnected() }

    // Permission launchers: the mic one replays its pending action only when granted, the camera one always.
    val micLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        pendingMic.value?.let { action -> pendingMic.value = null; if (granted) action() }
    }
    // The queued action runs whether or not the camera was granted, so answering still proceeds
    // without video.
    val camLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { _ ->
        pendingCamera.value?.let { action -> pendingCamera.value = null; action() } // best-effort; UI degrades
    }

    // A wall-clock 1Hz tick while a call is connected so the timer + price in the header move.
    // Keyed to the answered instant, so it restarts cleanly per call.
    var nowMs by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // A new answered instant cancels and restarts this loop. The loop re-reads ui on each pass, so
    // ticking stops once the call clears answeredAtMs.
    LaunchedEffect(ui.answeredAtMs) {
        while (ui.answeredAtMs != null) { nowMs = System.currentTimeMillis(); delay(1_000) }
    }
    // Clamped at 0 because nowMs can lag a freshly set answeredAtMs until the first tick runs. For
    // example, answered at 10_000 with now at 135_500 gives 125 s.
    val elapsedSec = ui.answeredAtMs?.let { ((nowMs - it) / 1000).coerceAtLeast(0) } ?: 0L
    // rateMicrosPerMin is millionths of a dollar per minute. For example, 120_000 at 125 s gives
    // 125 / 60 × 0.12 = "$0.25". A null or non-positive rate yields no cost text. Locale.US keeps
    // the decimal point a '.' on every device.
    val costText = ui.rateMicrosPerMin?.takeIf { it > 0 }?.let { rate ->
        "$" + String.format(java.util.Locale.US, "%.2f", elapsedSec / 60.0 * (rate / 1_000_000.0))
    }

    // A live video call gets [VideoCallScreen], a live audio call gets [InCallScreen];
    // the caller header below only shows when no call is live.
    if (ui.inCall && !ui.incomingRinging) {
        if (ui.videoCall) {
            VideoCallScreen(
                ui = ui,
                elapsedSeconds = elapsedSec,
                estimatedCost = costText,
                engine = callGraph.mediaEngine,
                onToggleMute = { callGraph.toggleMute() },
                onToggleCamera = { callGraph.toggleCamera() },
                onFlipCamera = { callGraph.flipCamera() },
                onSwitchToVoice = { callGraph.setCameraEnabled(false) },
                onHangUp = { callGraph.controller.hangup() },
                modifier = modifier,
            )
            // Returning keeps the caller header below from composing over the video call.
            return
        }
        // The sheet is composed ahead of InCallScreen and is cleared by the held-call or idle
        // effect above.
        if (addingCall) DialerSheet(onDismiss = { addingCall = false })
        InCallScreen(
            ui = ui,
            seconds = elapsedSec,
            price = costText,
            onToggleMute = { callGraph.toggleMute() },
            onToggleSpeaker = { callGraph.toggleSpeaker() },
            onToggleKeypad = { keypadShown = !keypadShown },
            onToggleHold = { callGraph.toggleHold() },
            onAddCall = { keypadShown = false; addingCall = true },
            onSwap = { callGraph.swapCalls() },
            onHoldAndAccept = { callGraph.holdAndAccept() },
            onEndAndAccept = { callGraph.endAndAccept() },
            onDeclineWaiting = { callGraph.declineWaiting() },
            onHangUp = { callGraph.controller.hangup() },
            keypadOpen = keypadShown,
            onDtmf = callGraph::sendDtmf,
            modifier = modifier,
            onBack = onBack,
        )
        // Returning keeps the Answer/Reject surface off an active audio call.
        return
    }

    Column(
        modifier = modifier.fillMaxSize().padding(Spacing.screen),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Hero: the caller as a name, or else the formatted line; the technical call state beneath.
        // This is the dominant element, so it uses the large headline.
        val heroName = ui.remoteName ?: ui.remoteParty?.let { runCatching { formatter.format(it) }.getOrDefault(it) }?.takeIf { it.isNotBlank() }
        Text(
            text = heroName ?: stringResource(R.string.incall_unknown_caller),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineLarge,
        )
        // Secondary line under a name: the formatted line (the hero is the name). If we only have the
        // line, it's already the hero above, so don't repeat it.
        if (ui.remoteName != null && ui.remoteParty != null) {
            Spacer(Modifier.height(Spacing.xs))
            // The condition above ensures a value. ui is a delegated property, so it does not
            // smart-cast.
            val rp = ui.remoteParty!!
            // A number the formatter rejects is shown as received.
            val v = runCatching { formatter.format(rp) }.getOrDefault(rp)
            Text(
                text = v,
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.semantics.dim,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
        Spacer(Modifier.height(Spacing.sm))
        Text(ui.callState, color = MaterialTheme.semantics.dim, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(Spacing.xl))

        // Only the incoming-ringer state uses this surface (an active call is the InCallScreen above).
        IncomingRow(
            onAnswer = {
                // Answering needs the mic; a video call also asks for the CAMERA first and answers once
                // that request returns. Plain audio skips the camera prompt entirely.
                withMic(context, micLauncher, pendingMic) {
                    // This runs only after the mic is granted. It reads ui at that moment, so the
                    // camera prompt follows the mic prompt rather than racing it.
                    if (ui.videoCall && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // The action is stored before launching so the result callback finds it.
                        pendingCamera.value = { callGraph.controller.acceptIncoming() }
                        camLauncher.launch(Manifest.permission.CAMERA)
                    } else callGraph.controller.acceptIncoming()
                }
            },
            onReject = { callGraph.controller.rejectIncoming() },
        )
    }
}

/** Answer/Reject: reject in the semantic red, answer in the semantic green, side by side at even weight,
 *  Top-aligned. */
@Composable
private fun IncomingRow(onAnswer: () -> Unit, onReject: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
        verticalAlignment = Alignment.Top,
    ) {
        // Equal weights split the row width evenly between the two buttons.
        Button(onClick = onReject, modifier = Modifier.weight(1f).height(56.dp), colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.semantics.red, contentColor = MaterialTheme.semantics.onNavy)) {
            Icon(Icons.Outlined.CallEnd, contentDescription = null)
            Spacer(Modifier.width(Spacing.xxs))
            Text(stringResource(R.string.dialer_action_reject))
        }
        Button(onClick = onAnswer, modifier = Modifier.weight(1f).height(56.dp), colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.semantics.green, contentColor = Gradients.onMoney)) {
            Icon(Icons.Outlined.Call, contentDescription = null)
            Spacer(Modifier.width(Spacing.xxs))
            Text(stringResource(R.string.dialer_action_answer))
        }
    }
}

/** Run [action] once RECORD_AUDIO is granted, requesting it first if needed (pending until the grant). */
private fun withMic(
    context: Context,
    launcher: ManagedActivityResultLauncher<String, Boolean>,
    pending: MutableState<(() -> Unit)?>,
    action: () -> Unit,
) {
    // If already granted, the action runs at once. Otherwise it is stored, and only one is kept,
    // so a second request before the result replaces the first.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) action()
    else { pending.value = action; launcher.launch(Manifest.permission.RECORD_AUDIO) }
}
