/*
 * Hosts the app's top-level shell. It shows either the selected tab's root screen or the top of a
 * drill-down stack, with an app bar and a floating nav pill, and lays a full-screen call surface
 * over everything while a call needs it. AppScaffold owns the saveable navigation and dial state
 * and hands callbacks to TabContent and DrillDown, which pick the screen to render. Call state
 * collected from the application's call graph decides whether the surface, summary sheet, error
 * banner or return pill appears. Dialing from anywhere clears the stack, selects the Calls tab and
 * leaves the number in pendingDial until CallsScreen consumes it.
 */
package com.zalnetra.app.ui

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.zalnetra.app.R
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.ui.calls.CallsScreen
import com.zalnetra.app.ui.chats.ChatThreadScreen
import com.zalnetra.app.ui.chats.ChatsScreen
import com.zalnetra.app.ui.chats.NewChatScreen
import com.zalnetra.app.ui.common.BannerTone
import com.zalnetra.app.ui.common.InlineBanner
import com.zalnetra.app.ui.common.ZalnetraAppBar
import com.zalnetra.app.ui.contacts.ContactDetailScreen
import com.zalnetra.app.ui.contacts.ContactsScreen
import com.zalnetra.app.ui.home.HomeScreen
import com.zalnetra.app.ui.incall.CallSummarySheet
import com.zalnetra.app.ui.incall.clock
import com.zalnetra.app.ui.insights.InsightsScreen
import com.zalnetra.app.ui.keypad.DialerScreen
import com.zalnetra.app.ui.money.groupedMoney
import com.zalnetra.app.ui.referrals.ReferralsScreen
import com.zalnetra.app.ui.settings.SettingsScreen
import com.zalnetra.app.ui.support.SupportScreen
import com.zalnetra.app.ui.topup.TopUpScreen
import com.zalnetra.app.ui.wallet.WalletScreen
import com.zalnetra.proto.signaling.v1.RoutePreference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Inset of the floating pills from the screen edges. */
private val NavFloat = 14.dp

/**
 * unreadChats comes from the caller and is only forwarded to the Chats badge; the missed-call
 * count is computed here from the call log.
 */
@Composable
fun AppScaffold(unreadChats: Int = 0) {
    // Saved across rotation and process death, starting on HOME.
    var tab by rememberSaveable { mutableStateOf(Tab.HOME) }
    // Drill-down stack as keys so it survives rotation / process death (restored via screenByKey).
    var stack by rememberSaveable(
        stateSaver = listSaver<List<Screen>, String>(save = { screens -> screens.map { it.key } },
            restore = { keys -> keys.mapNotNull { screenByKey(it) } })) { mutableStateOf(emptyList<Screen>()) }
    // App-scoped call access: the controller + call state to host the call surface.
    val ctx = LocalContext.current
    // The application context must be a ZalnetraApplication; the cast throws otherwise.
    val app = ctx.applicationContext as ZalnetraApplication
    // Every call-related decision below reads this one snapshot, so each emission of uiState
    // recomposes the shell and can show or hide the call surface.
    val call by app.callGraph.uiState.collectAsState()
    // A running call can be minimized: nav + a return pill come back over it. Reset once the call ends.
    var callMinimized by rememberSaveable { mutableStateOf(false) }
    // Runs at first composition and each time inCall flips. Clearing the flag on false means the
    // next call opens full screen even if the previous one ended while minimized.
    LaunchedEffect(call.inCall) { if (!call.inCall) callMinimized = false }
    // Ringing and waiting calls always take the surface; a running call only while not minimized.
    val showCallSurface = call.incomingRinging || call.waitingParty != null || (call.inCall && !callMinimized)
    // Missed-call badge: recounted whenever the on-device log changes; cleared while the Calls tab is shown.
    val callLogVersion by app.callGraph.appCallLog.version.collectAsState()
    // Starts at 0, which hides the badge, and rereads the count off the main thread each time the
    // log version changes.
    val unseenMissed by produceState(0, callLogVersion) {
        value = withContext(Dispatchers.IO) { app.callGraph.appCallLog.unseenMissedCount() }
    }
    // showCallSurface is a key so that seen-marking is held back while a call covers the Calls tab
    // and runs once the surface goes away.
    LaunchedEffect(tab, unseenMissed, showCallSurface) {
        if (tab == Tab.CALLS && unseenMissed > 0 && !showCallSurface) {
            withContext(Dispatchers.IO) { app.callGraph.appCallLog.markSeen() }
        }
    }
    // data stays null until a balance is known; the app bar then shows no balance pill.
    val portalState by app.portalStore.balance.collectAsState()
    // Number to dial once the Calls tab picks it up (survives config changes).
    var pendingDial by rememberSaveable { mutableStateOf<String?>(null) }
    // Video dial waiting on the permission dialog; placed from the result callback.
    var pendingVideoDial by rememberSaveable { mutableStateOf<String?>(null) }
    // The pending number is cleared before the check, so a denied or dismissed dialog drops the
    // dial. The mic is required; the last placeCall argument follows the camera grant alone. Only
    // the missing permissions were asked for, so one held before is not in the result.
    val permLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { granted ->
        val n = pendingVideoDial; pendingVideoDial = null
        // A result entry wins over the live check. Example: camera already held, only the mic
        // requested, so granted = {RECORD_AUDIO: true}; held(CAMERA) falls back to
        // checkSelfPermission, returns true, and the call is placed with video.
        fun held(p: String) = granted[p] ?: (ContextCompat.checkSelfPermission(ctx, p) == PackageManager.PERMISSION_GRANTED)
        // Without the mic no call is placed at all, not even a voice-only one.
        if (n != null && held(Manifest.permission.RECORD_AUDIO))
            app.callGraph.controller.placeCall(n, RoutePreference.ROUTE_APP_ONLY, held(Manifest.permission.CAMERA))
    }

    // Both helpers assign a new list, which is what makes the saveable state change and recompose;
    // pop on an empty stack leaves it empty.
    fun pop() { stack = stack.dropLast(1) }
    fun push(s: Screen) { stack = stack + s }

    // Video call: dial straight away when mic and camera are held, otherwise ask for the missing ones first.
    fun startVideoCall(number: String) {
        // Example: mic held, camera not, so missing = [CAMERA] and only the camera is requested.
        val missing = listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
            .filter { ContextCompat.checkSelfPermission(ctx, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            app.callGraph.controller.placeCall(number, RoutePreference.ROUTE_APP_ONLY, true)
        } else {
            // Stored before launching so the result callback can read it; being saveable, it
            // survives the activity being recreated while the dialog is up.
            pendingVideoDial = number
            permLauncher.launch(missing.toTypedArray())
        }
    }

    // null means no drill-down is open and the tab root is shown.
    val top = stack.lastOrNull()
    // Off while the call surface is shown so that the surface's own handler decides what back
    // does; with an empty stack back falls through to the system.
    BackHandler(top != null && !showCallSurface) { pop() }
    Scaffold(topBar = {
        if (!showCallSurface) {
            // A drill-down's title replaces the tab label.
            val title = stringResource(top?.title ?: tab.label)
            // Hidden only on the Wallet tab root; a screen pushed from Wallet shows it again, and
            // nothing is shown until portal data has loaded.
            val balancePill = if (top == null && tab == Tab.WALLET) null
                else portalState.data?.let { groupedMoney(it.balance, it.currency) }
            // Settings is pushed only when it is not already on top, so repeated taps do not stack
            // copies; onBack is null at tab roots.
            ZalnetraAppBar(title, balancePill,
                { if (top != Screen.Settings) push(Screen.Settings) },
                onBack = if (top != null) ::pop else null)
        }
    }) { inner ->
        Box(
            Modifier.fillMaxSize().padding(inner).consumeWindowInsets(inner)
        ) {
            val screenModifier = Modifier.fillMaxSize()
            // Tab roots get the bottom inset because the nav pill floats over them; drill-downs
            // hide the pill and get none.
            CompositionLocalProvider(LocalBottomInset provides if (top == null) Spacing.bottomInset else 0.dp) {
                if (top != null) {
                    // onCall follows the same path as the summary's call-again. onChatPicked pops
                    // NewChat before pushing the thread, so back from the thread skips the picker.
                    DrillDown(top, ::pop,
                        onCall = { pendingDial = it; stack = emptyList(); tab = Tab.CALLS },
                        onVideoCall = { startVideoCall(it) },
                        onMessage = { push(Screen.ChatThread(it)) },
                        onChatPicked = { pop(); push(Screen.ChatThread(it)) },
                        modifier = screenModifier)
                } else {
                    // pendingDial is passed only here, so a number set from a drill-down waits
                    // until the stack is cleared and the Calls root renders.
                    TabContent(tab = tab,
                        pendingDial = pendingDial,
                        onDialConsumed = { pendingDial = null },
                        onOpen = { push(it) },
                        onVideoCall = { startVideoCall(it) },
                        modifier = screenModifier)
                }
            }
            // Drawn after the screen content so these overlays sit above it, stacked bottom-up:
            // nav pill, return pill, error, summary.
            Column(Modifier.align(Alignment.BottomCenter), horizontalAlignment = Alignment.CenterHorizontally) {
                // Summary and error stay in call state while the surface covers the screen and
                // appear once it is gone.
                if (!showCallSurface) {
                    call.summary?.let { s ->
                        CallSummarySheet(outcome = s, remoteParty = call.summaryParty,
                            quality = call.summaryQuality,
                            onCallAgain = call.summaryParty?.let { party ->
                                {
                                    // Call back: hand the number to the Calls tab.
                                    pendingDial = party
                                    // Clearing the stack makes top null, so TabContent renders
                                    // CallsScreen, which receives the number as prefill.
                                    stack = emptyList()
                                    tab = Tab.CALLS
                                    app.callGraph.dismissSummary()
                                }
                            },
                            onDismiss = { app.callGraph.dismissSummary() },
                            modifier = Modifier.padding(horizontal = Spacing.screen).padding(bottom = Spacing.sm))
                    }
                    // A call that failed or dropped: a transient inline banner.
                    call.error?.let { err ->
                        InlineBanner(err, modifier = Modifier.padding(horizontal = Spacing.screen).padding(bottom = Spacing.sm),
                            tone = BannerTone.NEGATIVE)
                        // Keyed on the error value: it is cleared 6 s after being shown, and a
                        // different error starts the wait again.
                        LaunchedEffect(err) {
                            // If err changes or the banner leaves composition, for example when
                            // the call surface comes up, the delay is cancelled; when the banner
                            // is shown again the full wait restarts.
                            delay(6_000L)
                            app.callGraph.clearError()
                        }
                    }
                }
                // Checking inCall too hides the pill immediately when the call ends, before the
                // effect that resets callMinimized has run.
                if (callMinimized && call.inCall) {
                    // Falls back from remoteName to remoteParty; if both are null the pill shows
                    // the unknown-caller string.
                    ReturnToCallPill(call.remoteName ?: call.remoteParty, call.answeredAtMs, call.callState) {
                        callMinimized = false
                    }
                }
                // The floating nav pill, hidden on drill-down screens.
                if (top == null) {
                    // Selecting a tab keeps whatever drill-down state the stack has, but the pill
                    // is only reachable when the stack is empty.
                    FloatingNavPill(selected = tab, onSelect = { tab = it },
                        unreadChats = unreadChats,
                        missedCalls = unseenMissed)
                }
            }
            // Composed last in the Box, so it covers the content and every bottom overlay.
            if (showCallSurface) {
                // Back minimizes a voice call; video, ringing and waiting calls stay up.
                val canMinimize = !call.videoCall && !call.incomingRinging && call.waitingParty == null
                // Always enabled while the surface is shown, so back never leaves the app during
                // ringing, waiting or video calls.
                BackHandler(enabled = true) { if (canMinimize) callMinimized = true }
                val view = LocalView.current
                DisposableEffect(Unit) {
                    // The screen stays on only while the surface is in composition; minimizing or
                    // ending the call disposes the effect and releases it.
                    view.keepScreenOn = true
                    onDispose { view.keepScreenOn = false }
                }
                // The opaque background keeps the scaffold content from showing through.
                Box(Modifier.fillMaxSize().background(MaterialTheme.semantics.bg)) {
                    CompositionLocalProvider(LocalBottomInset provides 0.dp) {
                        // The dialer gets a minimize callback except in video calls; the nav pill
                        // is covered here, so no bottom inset is provided.
                        DialerScreen(Modifier.fillMaxSize(), onBack = if (call.videoCall) null else ({ callMinimized = true }))
                    }
                }
            }
        }
    }
}

/** The bottom-pill nav, floating over the content. Badges: [unreadChats] on Chats, [missedCalls] on Calls. */
@Composable
private fun FloatingNavPill(
    selected: Tab,
    onSelect: (Tab) -> Unit,
    unreadChats: Int,
    missedCalls: Int,
    modifier: Modifier = Modifier,
) {
    // One shape feeds both shadow and clip so the shadow follows the rounded outline.
    val shape = RoundedCornerShape(Spacing.navRadius)
    Row(
        modifier = modifier.padding(NavFloat).fillMaxWidth()
            .shadow(Spacing.sm, shape)
            .clip(shape).background(MaterialTheme.semantics.navy.copy(alpha = 0.92f))
            .padding(Spacing.xs), horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // One item per Tab entry in declaration order; only Chats and Calls carry a badge, and 0
        // draws none.
        Tab.entries.forEach { t ->
            val on = t == selected
            NavPillItem(t, selected = on,
                badge = when (t) { Tab.CHATS -> unreadChats; Tab.CALLS -> missedCalls; else -> 0 },
                onClick = { onSelect(t) })
        }
    }
}

/** "Return to call" pill shown while a call is minimized. Tap returns to the in-call surface. */
@Composable
private fun ReturnToCallPill(remoteName: String?, answeredAtMs: Long?, fallbackStatus: String,
                             onClick: () -> Unit) {
    // Live timer while connected (answeredAtMs → clock), else the raw call state.
    var nowMs by remember { mutableStateOf(System.currentTimeMillis()) }
    // Ticks every second only while answeredAtMs is non-null and restarts whenever it changes; for
    // null the loop never runs and the raw call state is shown.
    LaunchedEffect(answeredAtMs) {
        while (answeredAtMs != null) { nowMs = System.currentTimeMillis(); delay(1_000) }
    }
    val name = remoteName ?: stringResource(R.string.incall_unknown_caller)
    val timer = answeredAtMs?.let {
        // Example: answered 65,400 ms before nowMs gives 65 s to clock. nowMs can be older than
        // answeredAtMs until the first tick, and the coercion keeps that at 0.
        clock(((nowMs - it) / 1_000).coerceAtLeast(0))
    } ?: fallbackStatus
    // The pill's semantics are replaced by one description of name and timer, so a screen reader
    // announces a single node.
    val pillDesc = stringResource(R.string.incall_return_pill_cd, name)
    Row(Modifier.padding(horizontal = NavFloat)
            .clip(RoundedCornerShape(Spacing.pill)).background(Gradients.voice)
            .clickable(onClick = onClick)
            .defaultMinSize(minHeight = Spacing.minTouchTarget)
            .padding(horizontal = Spacing.md, vertical = Spacing.sm)
            .clearAndSetSemantics { contentDescription = "$pillDesc \u00b7 $timer" },
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm), verticalAlignment = Alignment.CenterVertically) {
        // Decorative: the null description leaves the meaning to the pill's merged description.
        Icon(Icons.Filled.Call, null, Modifier.size(Spacing.md + Spacing.xs),
            tint = MaterialTheme.semantics.onNavy)
        Text(name, color = MaterialTheme.semantics.onNavy, maxLines = 1, style = MaterialTheme.typography.titleSmall)
        Text(timer, color = MaterialTheme.semantics.onNavy.copy(alpha = 0.8f), maxLines = 1,
            style = MaterialTheme.typography.titleSmall)
    }
}

/**
 * weight(1f) gives every item an equal share of the pill's width.
 */
@Composable
private fun RowScope.NavPillItem(t: Tab, selected: Boolean, badge: Int, onClick: () -> Unit) {
    // Full on-navy for the active tab, translucent for idle ones.
    val fg = if (selected) MaterialTheme.semantics.onNavy
    else MaterialTheme.semantics.onNavy.copy(alpha = 0.62f)
    // selectable with Role.Tab exposes the selected state to accessibility services.
    Column(
        Modifier.weight(1f).clip(RoundedCornerShape(Spacing.rowRadius))
            .background(if (selected) MaterialTheme.semantics.onNavy.copy(alpha = 0.16f) else Color.Transparent)
            .selectable(selected = selected, role = Role.Tab, onClick = onClick)
            .defaultMinSize(minHeight = Spacing.minTouchTarget).padding(vertical = Spacing.sm),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Spacing.xs),
    ) {
        // The badge is aligned to the icon's top end, and UnreadBadge then nudges it further out
        // with its offset.
        Box(contentAlignment = Alignment.TopStart) {
            Icon(t.icon, null, Modifier.size(Spacing.lg), tint = fg)
            if (badge > 0) UnreadBadge(
                count = badge,
                missed = t == Tab.CALLS,
                modifier = Modifier.align(Alignment.TopEnd),
            )
        }
        // Label and icon share fg, so both dim together on idle tabs.
        Text(stringResource(t.label), color = fg, maxLines = 1, style = MaterialTheme.typography.labelMedium)
    }
}

/** Count chip over a nav icon: red for missed calls, green for unread chats, capped above 99. */
@Composable
private fun UnreadBadge(count: Int, missed: Boolean, modifier: Modifier = Modifier) {
    // The description always uses the real count. Example: 150 missed calls show the overflow
    // text, but the spoken description carries 150.
    val desc = pluralStringResource(
        if (missed) R.plurals.nav_missed_calls else R.plurals.nav_unread_chats, count, count,
    )
    // The minimum width keeps one-digit counts from shrinking below the chip size.
    Text(
        if (count > 99) stringResource(R.string.nav_badge_overflow) else count.toString(),
        modifier = modifier.offset(Spacing.sm, -Spacing.xs)
            .defaultMinSize(minWidth = Spacing.md)
            .clip(RoundedCornerShape(Spacing.pill))
            .background(if (missed) MaterialTheme.semantics.red else MaterialTheme.semantics.green)
            .padding(horizontal = Spacing.xs)
            .clearAndSetSemantics { contentDescription = desc },
        color = if (missed) Color.White else Gradients.onMoney,
        textAlign = TextAlign.Center,
        maxLines = 1,
        style = MaterialTheme.typography.labelMedium)
}

/** The selected tab's root screen; drill-downs open through [onOpen]. */
@Composable
private fun TabContent(tab: Tab, pendingDial: String?, onDialConsumed: () -> Unit, onOpen: (Screen) -> Unit,
                       onVideoCall: (String) -> Unit, modifier: Modifier = Modifier) {
    // Only the Calls tab receives pendingDial; other tabs ignore it until Calls is selected.
    when (tab) {
        Tab.HOME -> HomeScreen(modifier, onOpen = onOpen)
        Tab.WALLET -> WalletScreen(modifier, onNavigate = onOpen)
        // The pending number reaches the dialer once: onPrefillConsumed clears it.
        Tab.CALLS -> CallsScreen(modifier, prefill = pendingDial, onPrefillConsumed = onDialConsumed,
            onOpenContact = { onOpen(Screen.ContactDetail(it)) })
        // ChatsScreen takes the modifier as its last positional argument, unlike the other tab
        // screens.
        Tab.CHATS -> ChatsScreen(onOpenThread = { onOpen(Screen.ChatThread(it)) }, onNewChat = { onOpen(Screen.NewChat) }, modifier)
        Tab.CONTACTS -> ContactsScreen(modifier, onOpenContact = { onOpen(Screen.ContactDetail(it)) }, onVideoCall = onVideoCall)
    }
}

/**
 * Only ContactDetail and ChatThread receive the call and video callbacks; NewChat gets no back
 * callback and is popped by the scaffold's back handler or the app bar.
 */
@Composable
private fun DrillDown(s: Screen, onBack: () -> Unit, onCall: (String) -> Unit,
                      onVideoCall: (String) -> Unit, onMessage: (String) -> Unit,
                      onChatPicked: (String) -> Unit,
                      modifier: Modifier = Modifier) {
    when (s) {
        Screen.Insights -> InsightsScreen(onBack, modifier)
        Screen.Referrals -> ReferralsScreen(onBack, modifier)
        Screen.Support -> SupportScreen(onBack, modifier)
        Screen.Settings -> SettingsScreen(onBack, modifier)
        Screen.TopUp -> TopUpScreen(onBack, modifier)
        is Screen.ContactDetail -> ContactDetailScreen(s.number, onCall, onMessage, onVideoCall, modifier)
        is Screen.ChatThread -> ChatThreadScreen(s.number, onBack, onCall, onVideoCall, modifier)
        Screen.NewChat -> NewChatScreen(onChatPicked, modifier)
    }
}

/** Rebuild a screen from its saved key; null for an unknown key. */
private fun screenByKey(key: String): Screen? = when {
    // removePrefix returns the key unchanged when the prefix is absent, so the inequality tests
    // for the prefix. Example: "contact:abc" gives ContactDetail("abc"). An unknown key returns
    // null, and mapNotNull drops that entry from the restored stack.
    key.removePrefix("contact:").let { it != key } -> Screen.ContactDetail(key.removePrefix("contact:"))
    key.removePrefix("chat:").let { it != key } -> Screen.ChatThread(key.removePrefix("chat:"))
    else -> listOf(Screen.TopUp, Screen.Support, Screen.Settings, Screen.Insights,
        Screen.Referrals, Screen.NewChat).find { it.key == key }
}
