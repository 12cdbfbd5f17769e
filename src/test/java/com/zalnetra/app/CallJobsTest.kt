/*
 * Exercises the app's call features end to end under Robolectric. Each test signs in through
 * AppDriver, connects one or more CallPeer phones to the stub server, and then drives the screens.
 * It asserts on what is shown, on the events the peers report, and on shadowed system services
 * such as notifications, telecom, power and connectivity. Static hooks on the org.webrtc classes
 * are read and set (ICE reachability, inserted DTMF tones, camera switches), and reachable resets
 * the ICE flag after each test so that it does not leak into the next one.
 */
package com.zalnetra.app

import android.Manifest
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Looper
import android.os.PowerManager
import android.provider.ContactsContract
import android.telecom.CallAudioState
import android.telecom.Connection
import android.telecom.TelecomManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.call.CallGraph
import com.zalnetra.app.call.CallPeer
import com.zalnetra.app.push.ZalnetraMessagingService
import com.zalnetra.app.ui.contacts.ContactsTest
import com.zalnetra.platform.CallAudioRoute
import com.zalnetra.platform.CallForegroundService
import com.zalnetra.platform.ZalnetraConnection
import com.zalnetra.proto.signaling.v1.Party
import com.zalnetra.proto.signaling.v1.PushPayload
import com.zalnetra.proto.signaling.v1.RoutePreference
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowPowerManager
import org.webrtc.CameraVideoCapturer
import org.webrtc.DtmfSender
import org.webrtc.PeerConnection

/** The call jobs from MainActivity on the stubs server, with second phones ([CallPeer]) to call and be called by. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h850dp")
class CallJobsTest {
    /**
     * The rule is empty because AppDriver launches MainActivity itself.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val driver = AppDriver(compose)
    private val app = driver.app
    /**
     * Read through a getter so that each use sees the application's current call graph.
     */
    private val graph get() = driver.graph

    private fun shown(text: String) = driver.shown(text)
    private fun click(text: String) = driver.click(text)
    private fun button(description: String) = compose.onNodeWithContentDescription(description)
    /** The Calls tab's dial button, whose label the FAB keeps out of its semantics. */
    private fun dialer() = compose.onNode(hasClickAction() and hasAnyDescendant(hasText("Keypad")), useUnmergedTree = true).performClick()
    /**
     * A key of the dialer sheet, a window of its own over the app: the screens under it may show the
     * same digit (Home's calling card counts the calls made so far).
     */
    private fun key(digit: Char) = compose.onNode(hasText(digit.toString()) and hasAnyAncestor(isDialog())).performClick()
    /**
     * fetchSemanticsNode requires exactly one editable field, so this throws while the dialer
     * sheet is closed.
     */
    private fun typed() = compose.onNode(hasSetTextAction()).fetchSemanticsNode().config[SemanticsProperties.EditableText].text

    /** Waits for [check], letting the main thread run what was posted to it meanwhile. */
    private fun until(check: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); check() }

    /** [e164] as the dialer writes it: "+254 712 345678". */
    private fun pretty(e164: String) = "+254 ${e164.substring(4, 7)} ${e164.substring(7)}"

    /** The network the OS reports: lost, or back with its capabilities. */
    private fun network(up: Boolean) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val net = connectivity.activeNetwork!!
        // Every registered callback is told: going down reports the active network as lost, and
        // coming up replays its current capabilities.
        shadowOf(connectivity).networkCallbacks.forEach {
            if (up) it.onCapabilitiesChanged(net, connectivity.getNetworkCapabilities(net)!!) else it.onLost(net)
        }
    }

    @After
    fun reachable() {
        PeerConnection.iceServersReachable = true
    }

    @Test
    fun dialerSheetWarnsOfBlockedAndOfflineNetworksFormatsEditsAndPastesThenCallsTheNumber() {
        val peer = CallPeer.connect()
        val self = driver.signedIn()
        // Set before the sheet opens so that the blocked-network warning shows when it does.
        PeerConnection.iceServersReachable = false
        driver.tab("Calls")
        dialer()
        shown("Your network may be blocking calls.")
        network(up = false)
        shown("You are offline.")
        network(up = true)
        driver.gone(hasText("You are offline.", substring = true))

        "07".forEach(::key)
        button("Delete digit").performClick()
        assertEquals("0", typed())
        shown("This number looks incomplete.")
        button("Call").assertIsNotEnabled()
        // A long press on delete clears the whole number, bringing back the placeholder.
        button("Delete digit").performTouchInput { longClick() }
        shown("Enter a number")

        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        // The pasted text mixes a space, a bracketed 0 and a dash; the assertion expects the
        // dialer to reduce it to the same form that pretty produces.
        clipboard.setPrimaryClip(ClipData.newPlainText("number", "+254 (0)${peer.phone.substring(3, 6)}-${peer.phone.substring(6)}"))
        compose.onNode(hasSetTextAction()).performSemanticsAction(SemanticsActions.PasteText)
        assertEquals(pretty(peer.e164), typed())
        button("Call").assertIsEnabled().performClick()
        // The peer sees the ringing call together with the caller's number.
        peer.await("ringing:$self")
        shown("Waiting for them to answer")
        button("Hang up").performClick()
        peer.await("ended:")
    }

    @Test
    fun incomingCallRingsWithTheCallerDeclineRejectsItAndAnUnansweredOneLeavesAMissedCallNotification() {
        val peer = CallPeer.connect()
        val self = driver.signedIn()
        // The first call is declined, so it must leave no notification behind.
        peer.controller.placeCall(self)
        shown(pretty(peer.e164))
        shown("Ringing")
        click("Decline")
        peer.await("ended:REMOTE_REJECTED")
        driver.gone(hasText("Answer"))
        assertEquals(emptyList<String>(), notifications().map { it.extras.getString("android.title") })

        peer.controller.placeCall(self)
        shown("Answer")
        // Here the peer gives up before the app answers, which must leave exactly one missed-call
        // notification naming the caller.
        peer.controller.hangup()
        driver.gone(hasText("Answer"))
        compose.waitUntil(10_000) { notifications().isNotEmpty() }
        val missed = notifications().single().extras
        assertEquals(listOf("Missed call", peer.e164), listOf(missed.getString("android.title"), missed.getString("android.text")))
    }

    @Test
    fun aCallFromAContactRowShowsItsTimerCostAndQualityAndIsMutedSpeakerHeldSentATone() {
        val peer = CallPeer.connect()
        val line = CallPeer.connect(phoneLine = true)
        phonebook("Pat Peer" to peer, "Lee Line" to line)
        // The phone's earpiece and loudspeaker.
        shadowOf(app.getSystemService(AudioManager::class.java)).setAvailableCommunicationDevices(
            listOf(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).map { AudioDeviceInfoBuilder.newBuilder().setType(it).build() },
        )
        driver.signedIn()
        driver.tab("Contacts")
        // The phone line is not on Zalnetra.
        shown("On Zalnetra (1)")
        // A new account ($0.00) calls a person on Zalnetra: it rings, free.
        compose.onAllNodes(hasContentDescription("Call Pat Peer"))[0].performClick()
        peer.await("ringing:")
        driver.shown(hasText("Free"))
        shown("Waiting for them to answer")
        peer.controller.acceptIncoming()
        peer.await("media")
        // The timer starts once media flows.
        shown("00:01")
        driver.shown(hasContentDescription("Call quality: ", substring = true))

        click("Mute")
        shown("You are muted.")
        click("Unmute")
        driver.gone(hasText("You are muted."))
        click("Speaker")
        // Speaker state changes through work posted to the main thread, so until idles the looper
        // while it waits.
        until { graph.uiState.value.speakerOn }
        click("Speaker")
        until { !graph.uiState.value.speakerOn }
        click("Hold")
        shown("Call on hold. They cannot hear you.")
        click("Resume")
        driver.gone(hasText("Call on hold.", substring = true))
        // Earlier tones are cleared so the wait below sees only this one.
        DtmfSender.inserted.clear()
        click("Keypad")
        compose.onNodeWithText("9").performClick()
        compose.waitUntil(10_000) { DtmfSender.inserted.toList() == listOf("9") }

        button("Hang up").performClick()
        peer.await("ended:REMOTE_HANGUP")
        shown(" sec")
        // A free call's summary carries no price, and the balance stays at $0.00.
        assertEquals(false, '$' in graph.uiState.value.summary!!)
        assertEquals("$0.00", graph.uiState.value.balanceLine)
        click("Dismiss")

        // A phone line is paid. No credit: the call is refused before it rings.
        val call = { compose.onAllNodes(hasContentDescription("Call Lee Line"))[0].performClick() }
        call()
        shown("Call ended: out of credit")
        click("Dismiss")
        // Credit for a minute, spent elsewhere while it rings: the call ends as it is answered.
        driver.credit(0.06)
        call()
        line.await("ringing:")
        driver.credit(-0.05)
        line.controller.acceptIncoming()
        line.await("ended:REMOTE_HANGUP")
        shown("Call ended: out of credit")
        click("Dismiss")
        // The 0.01 left over plus 0.99 makes 1.00.
        driver.credit(0.99)
        call()
        line.await("ringing:")
        shown("$0.055/min")
        line.controller.acceptIncoming()
        line.await("media")
        // The running cost starts at $0.00 once the call connects.
        shown("$0.00")
        button("Hang up").performClick()
        line.await("ended:REMOTE_HANGUP")
        // The summary expects a charge of $0.06 for this short call at the $0.055/min rate shown
        // earlier.
        shown(" sec · $0.06")
    }

    @Test
    fun callWaitingIsDeclinedHeldAndAnsweredSwappedEndedAndAnsweredAndACallIsAdded() {
        val a = CallPeer.connect()
        val b = CallPeer.connect()
        val self = driver.signedIn()
        answer(a, self)
        a.await("media")

        // The second call arrives while a is active, so the call-waiting choices are shown.
        b.controller.placeCall(self)
        shown("${b.e164} is calling")
        click("Decline")
        b.await("ended:REMOTE_REJECTED")
        b.controller.placeCall(self)
        shown("${b.e164} is calling")
        click("Hold and answer")
        b.await("media")
        // After Hold and answer, b is active and a is held, so the switch button names a;
        // switching flips it to name b.
        shown("Switch to ${a.e164}")
        click("Switch to ${a.e164}")
        shown("Switch to ${b.e164}")
        // After the swap a is the active call, so hanging up ends a and leaves no other call to
        // switch to.
        button("Hang up").performClick()
        a.await("ended:REMOTE_HANGUP")
        driver.gone(hasText("Switch to ", substring = true))

        a.controller.placeCall(self)
        shown("${a.e164} is calling")
        // End and answer ends the active call (b) and takes a.
        click("End and answer")
        b.await("ended:REMOTE_HANGUP")
        a.await("media")
        click("Add call")
        // Typing b's number through the dialer's keys places the added call.
        b.phone.forEach(::key)
        button("Call").performClick()
        b.await("ringing:$self")
        b.controller.acceptIncoming()
        // Once b answers, a is held and can be switched back to.
        shown("Switch to ${a.e164}")
    }

    @Test
    fun callSurvivesADroppedSocketBehindTheReconnectBanner() {
        val peer = CallPeer.connect()
        answer(peer, driver.signedIn())
        peer.await("media")
        // The server goes away for a second and a half.
        StubLogin.stub("accounts/${graph.credentialStore.load()!!.account.sipUsername}/drop-signaling", """{"awayMs":1500}""")
        shown("Connection lost. Trying to reconnect…")
        driver.gone(hasText("Connection lost.", substring = true))
        // The resumed session still carries the call: the peer's hang-up reaches the app.
        peer.controller.hangup()
        shown("Call ended · ")
    }

    @Test
    fun videoCallFromTheContactDetailTurnsFlipsAndSwitchesOffTheCameraAndAVideoCallIsAnswered() {
        val peer = CallPeer.connect()
        phonebook("Pat Peer" to peer)
        // The camera is granted before sign-in so the video call does not stop to ask for it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val self = driver.signedIn()
        driver.tab("Contacts")
        // The directory lookup has placed Pat's rows.
        shown("On Zalnetra (1)")
        compose.onAllNodes(hasText("Pat Peer") and hasClickAction())[0].performClick()
        // The Message action shows that the contact detail has opened.
        shown("Message")
        click("Video")
        peer.await("ringing:$self")
        peer.controller.acceptIncoming()
        peer.await("media")
        button("Turn camera off").performClick()
        driver.shown(hasContentDescription("Turn camera on"))
        button("Turn camera on").performClick()
        driver.shown(hasContentDescription("Turn camera off"))
        // The count of camera switches so far, so the wait below expects exactly one more.
        val flips = CameraVideoCapturer.switches.get()
        button("Flip camera").performClick()
        compose.waitUntil(10_000) { CameraVideoCapturer.switches.get() == flips + 1 }
        // Switching to voice turns the camera off, so the control offers to turn it on.
        button("Switch to voice").performClick()
        driver.shown(hasContentDescription("Turn camera on"))
        assertEquals(false, graph.uiState.value.cameraOn)
        button("End call").performClick()
        peer.await("ended:REMOTE_HANGUP")

        answer(peer, self, video = true)
        peer.await("media")
        driver.shown(hasContentDescription("End call"))
        assertEquals(true, graph.uiState.value.videoCall)
    }

    @Test
    fun afterACallTheSummaryShowsItsOutcomePartyAndQualityAndDismissClosesIt() {
        val peer = CallPeer.connect()
        answer(peer, driver.signedIn())
        // The quality indicator is awaited before hanging up so the summary has a quality to show.
        driver.shown(hasContentDescription("Call quality: ", substring = true))
        peer.controller.hangup()
        shown("Call ended · ")
        shown(peer.e164)
        shown("Call quality: good")
        click("Dismiss")
        driver.gone(hasText("Call ended · ", substring = true))
    }

    @Test
    fun callsTabMergesPortalRecordsWithTheAppsLogFiltersRedialsAndOpensThePerson() {
        val peer = CallPeer.connect()
        phonebook("Pat Peer" to peer)
        val self = driver.signedIn()
        // The peer hangs up before the app answers: a missed voice call.
        peer.controller.placeCall(self)
        shown("Answer")
        peer.controller.hangup()
        driver.gone(hasText("Answer"))
        // An app-only video call, declined by the user.
        peer.controller.placeCall(self, RoutePreference.ROUTE_APP_ONLY, video = true)
        shown("Answer")
        click("Decline")
        peer.await("ended:REMOTE_REJECTED")
        // The declined call is no missed call: the badge counts the one the peer gave up on.
        until { graph.appCallLog.recentWithReconciledState().size == 2 }
        assertEquals(1, graph.appCallLog.unseenMissedCount())
        driver.shown(hasContentDescription("1 missed call"))

        driver.tab("Calls")
        val redial = hasContentDescription("Call Pat Peer again")
        // Waits for exactly n redial buttons, since filtering changes the list after a
        // recomposition.
        fun rows(n: Int) = compose.waitUntil(10_000) { compose.onAllNodes(redial).fetchSemanticsNodes().size == n }
        // The missed voice call is on the portal and in the app's log: it is listed once.
        rows(3)
        click("Missed")
        rows(2)
        click("All")
        rows(3)
        // The app's own row of the video call (the portal's row of it, in either order beside it, has no '+').
        click("Video")
        rows(1)
        // Redial opens the dialer sheet with the number already filled in.
        compose.onAllNodes(redial)[0].performClick()
        // runCatching absorbs the failure that typed() raises until the sheet's field exists.
        compose.waitUntil(10_000) { runCatching { typed() == pretty(peer.e164) }.getOrDefault(false) }
        button("Close sheet").performClick()
        // Tapping the name opens the person's detail, which lists their numbers.
        compose.onAllNodes(hasText("Pat Peer") and hasClickAction())[0].performClick()
        shown("Numbers")
        shown(pretty(peer.e164))
    }

    @Test
    fun pushedCallRingsOnScreenTheSystemRejectsItAndACancelledOneLeavesAMissedCall() {
        driver.signedIn()
        // A caller unknown to the phonebook, shown only by number.
        val caller = "+" + StubLogin.newNumber()
        push(PushPayload.Type.INCOMING_CALL, "pushed-1", caller)
        shown(pretty(caller))
        shown("Answer")
        // The rejection comes from the system's side of the call, not from a tap on the screen.
        incomingConnection().onReject()
        driver.gone(hasText("Answer"))
        assertEquals(0, notifications().size)

        push(PushPayload.Type.INCOMING_CALL, "pushed-2", caller)
        shown("Answer")
        // A cancel with the same call id stops the ringing and counts the call as missed.
        push(PushPayload.Type.CALL_CANCELLED, "pushed-2", caller)
        driver.gone(hasText("Answer"))
        compose.waitUntil(10_000) { notifications().isNotEmpty() }
        val missed = notifications().single().extras
        assertEquals(listOf("Missed call", caller), listOf(missed.getString("android.title"), missed.getString("android.text")))
    }

    @Test
    fun theSystemAnswersHoldsSendsAToneAndEndsACallWithItsOngoingNotificationAudioRouteAndProximityLock() {
        // The proximity level must be reported as supported for the app to take that wake lock.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, true)
        val peer = CallPeer.connect()
        val self = driver.signedIn()
        peer.controller.placeCall(self)
        shown("Answer")
        val connection = incomingConnection()
        // Answers as the system would, through the telecom connection rather than the screen.
        connection.onAnswer()
        peer.await("media")
        shown("Mute")
        assertEquals(Connection.STATE_ACTIVE, connection.state)
        val started = shadowOf(app).nextStartedService
        // The service is built from the intent the app started it with, and startCommand is run so
        // that it posts its foreground notification.
        val service = Robolectric.buildService(CallForegroundService::class.java, started).create().startCommand(0, 1).get()
        assertEquals(peer.e164, shadowOf(service).lastForegroundNotification.extras.getString("android.text"))
        // The most recent wake lock is taken to be the proximity lock.
        val proximity = ShadowPowerManager.getLatestWakeLock()
        assertTrue(proximity.isHeld)

        connection.onHold()
        shown("Resume")
        connection.onUnhold()
        shown("Hold")
        DtmfSender.inserted.clear()
        connection.onPlayDtmfTone('7')
        compose.waitUntil(10_000) { DtmfSender.inserted.toList() == listOf("7") }

        // The OS reports the speaker route, which lets the proximity lock go; the speaker button asks for the private route again.
        connection.onCallAudioStateChanged(CallAudioState(false, CallAudioState.ROUTE_SPEAKER, CallAudioState.ROUTE_SPEAKER or CallAudioState.ROUTE_EARPIECE))
        until { !proximity.isHeld }
        // With the route on speaker, tapping Speaker asks the connection for the earpiece again.
        click("Speaker")
        assertEquals(CallAudioRoute.EARPIECE, connection.audio!!.route)

        // Ending from the system side reaches the peer as a hang-up and stops the same foreground
        // service that was started.
        connection.onDisconnect()
        peer.await("ended:REMOTE_HANGUP")
        shown("Call ended · ")
        assertEquals(started.component, shadowOf(app).nextStoppedService.component)
        assertEquals(Connection.STATE_DISCONNECTED, connection.state)
    }

    /** [peer] calls [self], and the app answers on its ringing screen. */
    private fun answer(peer: CallPeer, self: String, video: Boolean = false) {
        // App-only routing, with video only when asked for.
        peer.controller.placeCall(self, RoutePreference.ROUTE_APP_ONLY, video)
        shown("Answer")
        click("Answer")
    }

    /** The phonebook holds each of [people] under its name, and the app may read it. */
    private fun phonebook(vararg people: Pair<String, CallPeer>) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        // Each person is stored as a mobile number under their E.164 number.
        ContactsTest.PhoneBook.holding(*people.map { (name, p) -> Triple(name, p.e164, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) }.toTypedArray())
    }

    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)!!).allNotifications

    /** The connection the OS creates for the ringing call through ZalnetraConnectionService. */
    private fun incomingConnection(): ZalnetraConnection {
        val telecom = shadowOf(app.getSystemService(TelecomManager::class.java)!!)
        // Accepting the last incoming call makes the shadowed telecom service create the app's
        // connection for it.
        return telecom.allowIncomingCall(telecom.lastIncomingCall) as ZalnetraConnection
    }

    /** What the push host sends: a [PushPayload] as base64url in the "tk" key, to the running app's messaging service. */
    private fun push(type: PushPayload.Type, callId: String, caller: String) {
        // The payload is stamped with the current time and the app's signaling URL.
        val payload = PushPayload.newBuilder().setType(type).setCallId(callId).setCaller(Party.newBuilder().setE164(caller))
            .setSentAtUnixMs(System.currentTimeMillis()).setGatewayUrl(CallGraph.SIGNALING_URL).build()
        val message = RemoteMessage.Builder("app@fcm").addData("tk", Base64.getUrlEncoder().encodeToString(payload.toByteArray())).build()
        // A fresh messaging service is built and handed the message directly, as the push host's
        // delivery would.
        Robolectric.buildService(ZalnetraMessagingService::class.java).create().get().onMessageReceived(message)
    }
}
