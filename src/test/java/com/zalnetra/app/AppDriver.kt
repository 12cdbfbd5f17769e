package com.zalnetra.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.call.CallPeer
import com.zalnetra.app.call.awaitUi
import com.zalnetra.stubs.StubServer
import org.robolectric.Shadows.shadowOf

/**
 * Drives the app as a user does: MainActivity launched on the stubs server, then taps and waits on
 * what shows. Used with `createEmptyComposeRule()`.
 */
class AppDriver(val compose: ComposeTestRule) {
    val app = ApplicationProvider.getApplicationContext<ZalnetraApplication>()
    val graph get() = app.callGraph
    lateinit var scenario: ActivityScenario<MainActivity>

    fun launch() {
        StubServer.ensureRunning()
        StubLogin.forgetPortal()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    fun relaunch() = scenario.close().also { launch() }

    /** A new number ([phone], or a fresh one) signed in and past the first-run steps, the mic granted, then the app launched and connected. */
    fun signedIn(phone: String = StubLogin.newNumber()): String {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        StubLogin.signIn(phone)
        app.promptFlags.run { introSeen = true; permissionsPrompted = true }
        launch()
        compose.waitUntil(10_000) { graph.uiState.value.connection == "Connected" }
        return "+$phone"
    }

    fun shown(matcher: SemanticsMatcher) = compose.waitUntil(10_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
    fun shown(text: String) = shown(hasText(text, substring = true))
    fun gone(matcher: SemanticsMatcher) = compose.waitUntil(10_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isEmpty() }
    fun click(text: String) = (hasText(text) and hasClickAction()).let { shown(it); compose.onNode(it).performClick() }
    fun tab(label: String) = compose.onNode(hasText(label) and isSelectable()).performClick()
    fun back() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /** Taps the video call button [label] (allowing what it asks for when [asks]): [peer] rings with a video call, which is then hung up. */
    fun videoCallRings(label: String, peer: CallPeer, asks: Boolean = false) {
        compose.onNodeWithContentDescription(label).performClick()
        if (asks) grantAsked()
        peer.await("ringing:")
        graph.awaitUi { it.videoCall }
        graph.controller.hangup()
        graph.awaitUi { !it.inCall }
    }

    /** What the activity asked for last, allowed in the system dialog, whose answer the framework hands on (ending the request). */
    fun grantAsked() = scenario.onActivity {
        val asked = shadowOf(it).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        val answer = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        Activity::class.java.getDeclaredMethod("dispatchRequestPermissionsResult", Int::class.java, Intent::class.java)
            .apply { isAccessible = true }.invoke(it, asked.requestCode, answer)
    }

    /** Adds [usd] to the signed-in account's balance (less, when negative) on the server. */
    fun credit(usd: Double) = StubLogin.credit(graph.credentialStore.load()!!.account.sipUsername, usd)
}
