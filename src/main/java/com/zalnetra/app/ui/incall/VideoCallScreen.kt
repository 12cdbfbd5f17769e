/*
 * Draws the full-screen video call: remote video fills the canvas, a draggable mirrored self-view
 * sits on top, and a header and control dock overlay both. Track and camera state come from
 * VideoHub through a listener that copies each new state into Compose state, so only the readers
 * of `hub` recompose. Call details come from CallUiState, and every action goes back to the caller
 * through the hoisted callbacks. Each video surface is a SurfaceViewRenderer on the engine's EGL
 * context that attaches itself to a track as a sink on creation and detaches on release.
 */
package com.zalnetra.app.ui.incall

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.zalnetra.app.R
import com.zalnetra.app.call.CallUiState
import com.zalnetra.app.ui.chats.initialsOf
import com.zalnetra.app.ui.common.QualityBars
import com.zalnetra.callkernel.QualityLevel
import com.zalnetra.callkernel.qualityBandOf
import com.zalnetra.media.VideoHub
import com.zalnetra.media.WebRtcMediaEngine
import kotlinx.coroutines.delay
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack
import kotlin.math.roundToInt

/**
 * 화상 통화 화면 — 화면 전체가 원격 영상, 자기 화면은 드래그 가능한 PiP,
 * 상단·하단 오버레이가 통화 연결 후 5초가 지나면 페이드.
 */
@Composable
fun VideoCallScreen(
    ui: CallUiState,
    elapsedSeconds: Long,
    estimatedCost: String?,
    engine: WebRtcMediaEngine,
    onToggleMute: () -> Unit,
    onToggleCamera: () -> Unit,
    onFlipCamera: () -> Unit,
    onSwitchToVoice: () -> Unit,
    onHangUp: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // 원격/로컬 트랙은 콜백으로 흘러오므로 감지해 그 부분만 다시 그린다.
    var hub by remember { mutableStateOf(VideoHub.state) }
    // Keyed on Unit, so the listener is registered once when the screen enters composition and
    // removed when it leaves.
    DisposableEffect(Unit) {
        // The lambda is kept in a val so that onDispose removes the same instance that was
        // registered; a second, identical-looking lambda would be a different object.
        val l: (VideoHub.State) -> Unit = { hub = it }
        VideoHub.addListener(l)
        onDispose { VideoHub.removeListener(l) }
    }
    // Starts visible, so the controls show before the call is answered and again after the screen
    // is recreated.
    var controlsShown by remember { mutableStateOf(true) }
    // Hide the controls after 5 s once the call is answered; restarts whenever they are shown again.
    val answered = ui.answeredAtMs != null
    // Any change to either key cancels a running delay and restarts the effect. If the user hides
    // the controls at 3 s, the pending hide is cancelled; showing them again starts a new 5 s
    // countdown.
    LaunchedEffect(controlsShown, answered) {
        // Before answeredAtMs is set, nothing auto-hides, so the controls stay up while ringing or
        // connecting.
        if (controlsShown && answered) {
            delay(5_000)
            // This write changes a key, so the effect restarts with controlsShown false and exits
            // at once.
            controlsShown = false
        }
    }

    // Children are drawn in order, so the remote video is the bottom layer and the self-view and
    // overlays stack above it.
    Box(modifier = modifier.fillMaxSize().background(VideoInk.Surface), contentAlignment = Alignment.TopStart) {
        // Remote video — full screen; whole canvas as tap target for show/hide.
        RemoteVideo(
            track = hub.remoteTrack,
            engine = engine,
            name = ui.remoteName ?: ui.remoteParty,
            onTap = { controlsShown = !controlsShown },
        )

        // Self-view PiP — draggable, mirrored.
        SelfView(this, hub.localTrack, engine, hub.cameraOn)

        // Top overlay — fades with the controls.
        AnimatedVisibility(
            visible = controlsShown,
            modifier = Modifier.align(Alignment.TopCenter),
            enter = fadeIn() + slideInVertically { -it / 3 },
            exit = fadeOut() + slideOutVertically { -it / 3 },
        ) {
            VideoHeader(ui, elapsedSeconds, estimatedCost)
        }

        // Bottom dock — mute, camera, flip, switch-to-voice, end.
        AnimatedVisibility(
            visible = controlsShown,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = fadeIn() + slideInVertically { it / 3 },
            exit = fadeOut() + slideOutVertically { it / 3 },
        ) {
            // cameraOn comes from VideoHub rather than CallUiState, so the button matches the
            // state that also decides whether the self-view renders.
            VideoControls(
                muted = ui.muted,
                cameraOn = hub.cameraOn,
                onToggleMute = onToggleMute,
                onToggleCamera = onToggleCamera,
                onFlipCamera = onFlipCamera,
                onSwitchToVoice = onSwitchToVoice,
                onHangUp = onHangUp,
            )
        }
    }
}

@Composable
private fun RemoteVideo(track: VideoTrack?, engine: WebRtcMediaEngine, name: String?, onTap: () -> Unit) {
    // Tap detection sits on the full-size box, so a tap anywhere outside the overlaid controls
    // toggles them.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(VideoInk.RemoteWash)
            .pointerInput(Unit) { detectTapGestures(onTap = { onTap() }) },
        contentAlignment = Alignment.Center,
    ) {
        // A null remote track shows a 150 dp circle with the initials of the remote name, or of
        // remoteParty when there is no name.
        if (track != null) {
            VideoSurface(track, engine, mirror = false, Modifier.fillMaxSize())
        } else {
            // 연결 전/원격 카메라 off — 이니셜 아바타.
            Box(
                modifier = Modifier
                    .size(150.dp)
                    .clip(CircleShape)
                    .background(VideoInk.Avatar),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = initialsFor(name),
                    color = Color(0xFF2B2867),
                    fontSize = 48.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
            }
        }
    }
}

/**
 * Takes the parent's BoxScope explicitly because align is only available inside a BoxScope; the
 * caller passes `this` from its Box.
 */
@Composable
private fun SelfView(scope: BoxScope, track: VideoTrack?, engine: WebRtcMediaEngine, cameraOn: Boolean) {
    val density = LocalDensity.current
    // Drag offset in pixels from the anchored bottom-end spot. It is remembered across
    // recompositions but starts at zero each time the view enters composition.
    var drag by remember { mutableStateOf(Offset.Zero) }
    Box(
        modifier = with(scope) {
            // align and padding fix the anchor, offset then shifts the drawn box by the drag, and
            // clip comes before background so the fill gets the rounded corners.
            Modifier
                .align(Alignment.BottomEnd)
                .padding(end = 16.dp, bottom = 150.dp)
                .offset { IntOffset(drag.x.roundToInt(), drag.y.roundToInt()) }
                .size(width = 104.dp, height = 150.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(VideoInk.SelfWash)
                .pointerInput(Unit) {
                    // Each callback gives only the movement since the last event, so it is added
                    // to the stored offset. Consuming the change marks the event as handled by
                    // this drag.
                    detectDragGestures { change, delta ->
                        change.consume()
                        // Keep the PiP inside the screen — clamp the drag offset (px).
                        val maxUp = with(density) { 420.dp.toPx() }
                        // The limits are fixed dp distances from the anchor: x may only go left,
                        // in [-250 dp, 0], and y stays in [-420 dp, 110 dp]. At density 2, maxLeft
                        // is 500 px, so x = -480 with delta -40 gives -520, which is clamped to
                        // -500.
                        val maxLeft = with(density) { 250.dp.toPx() }
                        // 110 dp down from an anchor padded 150 dp above the bottom leaves the PiP
                        // at least 40 dp from the bottom edge.
                        val maxDown = with(density) { 110.dp.toPx() }
                        drag = Offset(
                            x = (drag.x + delta.x).coerceIn(-maxLeft, 0f),
                            y = (drag.y + delta.y).coerceIn(-maxUp, maxDown),
                        )
                    }
                }
        },
        contentAlignment = Alignment.Center,
    ) {
        // Video shows only when a local track exists and the camera is on; either missing shows
        // the text placeholder. The self-view is mirrored, the remote view is not.
        if (track != null && cameraOn) {
            VideoSurface(track, engine, mirror = true, Modifier.fillMaxSize())
        } else {
            Text("Camera off", color = Color.White.copy(alpha = 0.8f), fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/** EGL 컨텍스트에 붙은 SurfaceViewRenderer 를 AndroidView 로 임베드. */
@Composable
private fun VideoSurface(
    track: VideoTrack,
    engine: WebRtcMediaEngine,
    mirror: Boolean,
    modifier: Modifier = Modifier,
) {
    // The factory runs once per view, so the renderer keeps the track and mirror values it was
    // created with.
    AndroidView(
        factory = { ctx ->
            SurfaceViewRenderer(ctx).apply {
                // Using the engine's shared EGL context lets the renderer draw frames produced in
                // that context; null means no renderer event callbacks.
                init(engine.eglBase.eglBaseContext, null)
                // Aspect fill scales the frame to cover the box and crops the overflow instead of
                // letterboxing.
                setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
                setEnableHardwareScaler(true)
                setMirror(mirror)
                // The sink is added last, after init and configuration, so the first frame reaches
                // a ready renderer. onRelease undoes this in reverse order: it removes the sink
                // before release so no frame arrives at a released renderer.
                track.addSink(this)
            }
        },
        modifier = modifier,
        onRelease = { renderer ->
            track.removeSink(renderer)
            renderer.release()
        },
    )
}

@Composable
private fun VideoHeader(ui: CallUiState, elapsedSeconds: Long, estimatedCost: String?) {
    // The background is applied before the status-bar inset padding, so the dark-to-transparent
    // gradient also runs under the status bar.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.verticalGradient(listOf(Color(0xBF0A091E), Color.Transparent)))
            .windowInsetsPadding(WindowInsets.statusBars)
            .padding(start = 22.dp, top = 20.dp, end = 22.dp, bottom = 30.dp),
    ) {
        Text(
            ui.remoteName ?: ui.remoteParty ?: "Unknown",
            color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.ExtraBold,
            overflow = TextOverflow.Ellipsis, maxLines = 1,
        )
        Row(
            modifier = Modifier.padding(top = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // After answer the line shows the elapsed clock; before that it shows the raw
            // callState text.
            Text(
                if (ui.answeredAtMs != null) clockOf(elapsedSeconds) else ui.callState,
                color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp, fontWeight = FontWeight.Bold,
            )
            if (estimatedCost != null) {
                Text(estimatedCost, color = Color(0xFFCFEA96), fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            // The chain stops with no bars if quality is null or qualityBandOf returns null.
            ui.quality?.let { qualityBandOf(it.mosX100) }?.let { QualityBars(it) }
        }

        // A hint row appears only when videoQualityHint returns a string resource.
        videoQualityHint(ui)?.let { hintRes ->
            Row(
                modifier = Modifier.padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    stringResource(hintRes),
                    color = Color(0xFFEFB35F), fontSize = 11.5.sp, fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

@Composable
private fun VideoControls(
    muted: Boolean,
    cameraOn: Boolean,
    onToggleMute: () -> Unit,
    onToggleCamera: () -> Unit,
    onFlipCamera: () -> Unit,
    onSwitchToVoice: () -> Unit,
    onHangUp: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xCC0A091E))))
            .padding(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 36.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The active flag drives the light fill. For mute it is true while muted, but for the
        // camera it is true while the camera is off, so a light button always marks the
        // non-default state.
        VideoButton(painterResource(if (muted) R.drawable.ic_mic_off else R.drawable.ic_mic),
            if (muted) "Unmute" else "Mute", active = muted, onClick = onToggleMute)
        VideoButton(painterResource(if (cameraOn) R.drawable.ic_videocam else R.drawable.ic_videocam_off),
            if (cameraOn) "Turn camera off" else "Turn camera on", active = !cameraOn, onClick = onToggleCamera)
        VideoButton(painterResource(R.drawable.ic_cameraswitch),
            "Flip camera", active = false, onClick = onFlipCamera)
        // 음성 콜로 전환.
        VideoButton(rememberVectorPainter(Icons.Filled.Call),
            "Switch to voice", active = false, onClick = onSwitchToVoice)
        VideoButton(painterResource(R.drawable.ic_call_end),
            "End call", active = false, ending = true, onClick = onHangUp)
    }
}

@Composable
private fun VideoButton(
    painter: Painter,
    label: String,
    active: Boolean,
    ending: Boolean = false,
    onClick: () -> Unit,
) {
    // The end button keeps its own fill even when active. The plain colours are two-stop gradients
    // of the same colour, so every branch is a Brush.
    val brush = when {
        ending -> VideoInk.End
        active -> Brush.linearGradient(listOf(Color(0xFFF0F1FA), Color(0xFFF0F1FA)))
        else -> Brush.linearGradient(listOf(Color(0x1FFFFFFF), Color(0x1FFFFFFF)))
    }
    Box(
        modifier = Modifier
            .size(56.dp)
            .clip(CircleShape)
            .background(brush)
            .pointerInput(Unit) { detectTapGestures(onTap = { onClick() }) },
        contentAlignment = Alignment.Center,
    ) {
        // A dark icon is used only on the light active fill; on the translucent and end fills it
        // stays white.
        Icon(
            painter = painter,
            contentDescription = label,
            modifier = Modifier.size(22.dp),
            tint = if (active && !ending) Color(0xFF2B2867) else Color.White,
        )
    }
}

/**
 * Reconnecting is checked first, so during a reconnect the poor-quality hint is not shown even if
 * the level is POOR.
 */
private fun videoQualityHint(ui: CallUiState): Int? = when {
    ui.reconnecting -> R.string.video_quality_reconnecting
    ui.quality?.level == QualityLevel.POOR -> R.string.video_quality_poor
    else -> null
}

/** [initialsOf] for a name that may be null: a null name gives "#" like a blank one. */
private fun initialsFor(name: String?): String = initialsOf(name.orEmpty())

/**
 * Negative input is clamped to 0. 125 gives "02:05". At 3600 s and above, hours appear unpadded:
 * 3725 gives h = 1, (3725 % 3600) / 60 = 2 and 3725 % 60 = 5, so "1:02:05". 3599 stays "59:59".
 */
private fun clockOf(seconds: Long): String {
    val s = seconds.coerceAtLeast(0)
    val h = s / 3600
    return if (h > 0) "%d:%02d:%02d".format(h, (s % 3600) / 60, s % 60)
    else "%02d:%02d".format(s / 60, s % 60)
}
