package com.zalnetra.app.ui.calls

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.call.CallPeer
import com.zalnetra.app.call.CallUiState
import com.zalnetra.app.call.awaitUi
import com.zalnetra.app.call.signInAndConnect
import com.zalnetra.app.ui.ZalnetraTheme
import com.zalnetra.app.ui.incall.CallSummarySheet
import com.zalnetra.app.ui.keypad.DialerScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.webrtc.DtmfSender

/** The call screens on the app's own CallGraph against a second phone ([CallPeer]) on the stubs server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h850dp")
class CallScreensTest {
    @get:Rule val compose = createComposeRule()

    private val app = ApplicationProvider.getApplicationContext<ZalnetraApplication>()
    private val graph get() = app.callGraph

    /** Signs the app in as a new number with the mic granted, connected; returns the number. */
    private fun signedIn(): String {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        return graph.signInAndConnect()
    }

    private fun await(what: (CallUiState) -> Boolean) = graph.awaitUi(what)

    private fun waitFor(matcher: SemanticsMatcher, count: Int = 1) = compose.waitUntil(10_000) {
        compose.onAllNodes(matcher).fetchSemanticsNodes().size == count
    }

    private fun show(content: @Composable BoxScope.() -> Unit) =
        compose.setContent { ZalnetraTheme { Box(content = content) } }

    @Test
    fun dialerSheetOpensPrefilledFormatsAsTypedAndCallClosesIt() {
        val peer = CallPeer.connect()
        signedIn()
        var consumed = false
        show { CallsScreen(prefill = "+2", onPrefillConsumed = { consumed = true }) }
        waitFor(hasText("This number looks incomplete."))
        compose.onNodeWithContentDescription("Call").assertIsNotEnabled()
        assertFalse(graph.uiState.value.inCall)

        peer.phone.drop(1).forEach { compose.onNodeWithText(it.toString()).performClick() }
        val d = peer.phone
        compose.onNodeWithText("+254 ${d.substring(3, 6)} ${d.substring(6)}").assertExists()
        compose.onNodeWithContentDescription("Call").assertIsEnabled().performClick()
        peer.await("ringing:+")
        waitFor(hasContentDescription("Call"), 0)
        assertEquals(true, consumed)
        graph.controller.hangup()
    }

    @Test
    fun incomingCallIsAnsweredMutedHeldGetsADigitAndHangsUpToTheSummary() {
        val peer = CallPeer.connect()
        val phone = signedIn()
        show {
            val ui by graph.uiState.collectAsState()
            DialerScreen()
            ui.summary?.let {
                CallSummarySheet(it, ui.summaryParty, ui.summaryQuality, null, graph::dismissSummary, Modifier.align(Alignment.BottomCenter))
            }
        }
        peer.controller.placeCall("+$phone")
        await { it.incomingRinging }
        compose.onNodeWithText("Decline").assertExists()
        compose.onNodeWithText("Answer").performClick()
        peer.await("media")

        compose.onNodeWithText("Mute").performClick()
        compose.onNodeWithText("Unmute").assertExists()
        assertEquals(true, graph.uiState.value.muted)
        compose.onNodeWithText("Hold").performClick()
        await { it.onHold && it.callState == "Held" }
        compose.onNodeWithText("Resume").performClick()
        await { !it.onHold && it.callState == "Active" }

        DtmfSender.inserted.clear()
        compose.onNodeWithText("Keypad").performClick()
        compose.onNodeWithText("9").performClick()
        compose.waitUntil(10_000) { DtmfSender.inserted.toList() == listOf("9") }

        compose.onNodeWithContentDescription("Hang up").performClick()
        peer.await("ended:REMOTE_HANGUP")
        waitFor(hasText("Call ended · ", substring = true))
        compose.onNodeWithText("Dismiss").assertExists()
    }

    @Test
    fun callsTabListsTheAnsweredCallByContactNameAndTheMissedOneUnderMissed() {
        val known = CallPeer.connect()
        val stranger = CallPeer.connect()
        val phone = signedIn()
        Phonebook.rows = listOf("Ann Wanjiru" to "0" + known.phone.drop(3))
        Robolectric.setupContentProvider(Phonebook::class.java, ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)

        graph.controller.placeCall(known.e164)
        known.await("ringing:")
        known.controller.acceptIncoming()
        await { it.answeredAtMs != null }
        graph.controller.hangup()
        await { it.summary != null && !it.inCall }
        stranger.controller.placeCall("+$phone")
        await { it.incomingRinging }
        stranger.controller.hangup()
        stranger.await("ended:")
        await { !it.incomingRinging }

        var opened: String? = null
        show { CallsScreen(onOpenContact = { opened = it }) }
        waitFor(hasText("Ann Wanjiru"))
        waitFor(hasContentDescription("Missed call"))
        compose.onNodeWithText("Ann Wanjiru").performClick()
        assertEquals(known.phone.takeLast(9), opened?.takeLast(9))

        compose.onNodeWithText("Missed").performClick()
        waitFor(hasText("Ann Wanjiru"), 0)
        waitFor(hasContentDescription("Missed call"))
    }

    /** The device phonebook: [rows] of (name, number) for every query. */
    class Phonebook : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(projection!!).apply {
                rows.forEach { (name, number) -> addRow(arrayOf<Any?>(name, number, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null)) }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object { var rows = emptyList<Pair<String, String>>() }
    }
}
