package com.zalnetra.app

import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.zalnetra.app.ui.AppScaffold
import com.zalnetra.app.ui.ZalnetraTheme
import com.zalnetra.app.ui.onboarding.IntroCarousel
import com.zalnetra.app.ui.onboarding.OnboardingScreen
import com.zalnetra.app.ui.onboarding.PermissionsStep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen has to be installed before super.onCreate so the splash library can
        // take over the starting window.
        val splash = installSplashScreen()
        super.onCreate(savedInstanceState)
        var ready = false
        splash.setKeepOnScreenCondition { !ready }
        window.decorView.post { ready = true }
        // The splash stays only until the first posted frame.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(0),
            navigationBarStyle = SystemBarStyle.auto(0, 0),
        )
        val app = application as ZalnetraApplication
        val graph = app.callGraph
        val themeStore = app.themeStore
        // A notification action that launched or recreated the activity is handled here, before
        // any UI is built.
        handleCallAction(intent)
        setContent {
            // The theme follows the stored preference live.
            val themePref by themeStore.pref.collectAsState()
            ZalnetraTheme(themePref) {
                // Derived from the stored credentials on each creation rather than saved, so a
                // recreation reflects whatever the store holds at that point.
                var signedIn by remember { mutableStateOf(graph.credentialStore.load() != null) }
                val flags = app.promptFlags
                var permissionsDone by rememberSaveable { mutableStateOf(flags.permissionsPrompted) }
                // Return to the sign-in flow when the graph reports a sign-out.
                val signedOut by graph.signedOut.collectAsState()
                // This only clears signedIn. onSignedIn resets the flag to false, so a later
                // sign-out changes the key and fires this again.
                LaunchedEffect(signedOut) {
                    if (signedOut) signedIn = false
                }
                // While a call is live the volume keys drive the voice-call stream;
                // afterwards the system default applies again.
                val callUi = graph.uiState.collectAsState()
                // Keyed on inCall, so the stream switches only when a call starts or ends, not on
                // other state changes.
                LaunchedEffect(callUi.value.inCall) {
                    setVolumeControlStream(
                        if (callUi.value.inCall) AudioManager.STREAM_VOICE_CALL
                        else AudioManager.USE_DEFAULT_STREAM_TYPE,
                    )
                }
                // First-run intro, shown before sign-in until it has been seen. The flag is
                // rememberSaveable so a recreation doesn't bring it back.
                var introSeen by rememberSaveable { mutableStateOf(flags.introSeen) }
                // Branch order matters: a signed-in user never sees the intro, and the permission
                // step always comes before the app.
                if (!signedIn && !introSeen) {
                    IntroCarousel(
                        onDone = {
                            flags.introSeen = true
                            introSeen = true
                        },
                    )
                } else if (signedIn && !permissionsDone) {
                    // Permission prompt, shown once after sign-in.
                    PermissionsStep(
                        onDone = {
                            flags.permissionsPrompted = true
                            permissionsDone = true
                        },
                    )
                } else if (signedIn) {
                    // Signed in: make sure the call engine is connected, then show the app.
                    LaunchedEffect(Unit) {
                        // Runs once each time this branch enters composition, so again after
                        // leaving the permission step.
                        graph.ensureConnected()
                    }
                    // The Chats badge: recounted off the main thread whenever the chat store changes.
                    val chatVersion by graph.chatDb.version.collectAsState()
                    val unreadChats by produceState(0, chatVersion) {
                        value = withContext(Dispatchers.IO) { graph.chatDb.unreadCount() }
                    }
                    AppScaffold(unreadChats)
                } else {
                    OnboardingScreen(
                        api = graph.platformApi,
                        credentialStore = graph.credentialStore,
                        onComplete = {
                            // A fresh session starts without the earlier sign-out flag.
                            graph.signedOut.value = false
                            signedIn = true
                        },
                    )
                }
            }
        }
    }

    /**
     * Later notification actions reach an already-running activity here instead of through
     * onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleCallAction(intent)
    }

    /**
     * Handles Answer/Decline from the call notification. The extra is consumed once;
     * answering requires the microphone permission.
     */
    private fun handleCallAction(intent: Intent?) {
        val app = application as ZalnetraApplication
        val graph = app.callGraph
        val action = intent?.getStringExtra("callAction")
        // Removing the extra from the activity's intent stops a recreation, which hands the same
        // intent to onCreate, from repeating the action.
        intent?.removeExtra("callAction")
        
        if (action == "ANSWER") {
            val granted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED
            // Without the permission nothing happens: the incoming call is neither accepted nor
            // rejected.
            if (granted) graph.controller.acceptIncoming()
        } else if (action == "DECLINE") {
            graph.controller.rejectIncoming()
        }
    }
}
