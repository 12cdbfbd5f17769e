package com.zalnetra.app.call

import android.app.NotificationManager
import android.telecom.CallAudioState
import android.telecom.Connection
import android.telecom.TelecomManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.push.ZalnetraMessagingService
import com.zalnetra.platform.CallAudioRoute
import com.zalnetra.platform.CallForegroundService
import com.zalnetra.platform.ZalnetraConnection
import com.zalnetra.proto.signaling.v1.Party
import com.zalnetra.proto.signaling.v1.PushPayload
import java.util.Base64
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The OS side of calls: push, the call notifications, the telecom connection and the ongoing-call service. */
@RunWith(AndroidJUnit4::class)
class CallPlatformTest {

    private val app = ApplicationProvider.getApplicationContext<ZalnetraApplication>()
    private val graph get() = app.callGraph
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)!!).allNotifications

    private fun await(what: (CallUiState) -> Boolean) = runBlocking { withTimeout(10_000) { graph.uiState.first(what) } }

    /** What the push host sends: a [PushPayload] as base64url in the "tk" key. */
    private fun push(type: PushPayload.Type, callId: String, caller: String) {
        val payload = PushPayload.newBuilder().setType(type).setCallId(callId).setCaller(Party.newBuilder().setE164(caller))
            .setSentAtUnixMs(System.currentTimeMillis()).setGatewayUrl(CallGraph.SIGNALING_URL).build()
        val message = RemoteMessage.Builder("app@fcm").addData("tk", Base64.getUrlEncoder().encodeToString(payload.toByteArray())).build()
        Robolectric.buildService(ZalnetraMessagingService::class.java).create().get().onMessageReceived(message)
    }

    @Test
    fun pushedCallRingsWithAnswerAndDeclineAndItsCancelLeavesAMissedCall() {
        StubLogin.signIn()
        val caller = "+" + StubLogin.newNumber()
        val callId = UUID.randomUUID().toString()
        push(PushPayload.Type.INCOMING_CALL, callId, caller)
        assertEquals(caller, await { it.incomingRinging && it.connection == "Connected" }.remoteParty)

        val actions = notifications.single().actions.map { shadowOf(it.actionIntent).savedIntent }
        assertEquals(listOf("ANSWER", "DECLINE"), actions.map { it.getStringExtra("callAction") })
        assertEquals(listOf("com.zalnetra.app.MainActivity"), actions.map { it.component!!.className }.distinct())

        push(PushPayload.Type.CALL_CANCELLED, callId, caller)
        await { !it.inCall }
        val missed = notifications.single()
        assertEquals(listOf("Missed call", caller), listOf(missed.extras.getString("android.title"), missed.extras.getString("android.text")))
    }

    @Test
    fun telecomConnectionAnswersAndHangsUpWhileTheOngoingCallServiceRuns() {
        val peer = CallPeer.connect()
        val phone = StubLogin.newNumber()
        StubLogin.signIn(phone)
        runBlocking { graph.ensureConnected() }
        await { it.connection == "Connected" }
        peer.controller.placeCall("+$phone")
        await { it.incomingRinging }
        assertNull(shadowOf(app).peekNextStartedService())

        // The OS creates the connection through ZalnetraConnectionService; a headset's button answers it.
        val telecom = shadowOf(app.getSystemService(TelecomManager::class.java)!!)
        val connection = telecom.allowIncomingCall(telecom.lastIncomingCall) as ZalnetraConnection
        connection.onAnswer()
        await { it.answeredAtMs != null && it.mediaConnected }
        peer.await("media")
        assertEquals(Connection.STATE_ACTIVE, connection.state)

        val started = shadowOf(app).nextStartedService
        val service = Robolectric.buildService(CallForegroundService::class.java, started).create().startCommand(0, 1).get()
        assertEquals(peer.e164, shadowOf(service).lastForegroundNotification.extras.getString("android.text"))

        // The OS reports the speaker route; the speaker button asks for the private route again.
        connection.onCallAudioStateChanged(CallAudioState(false, CallAudioState.ROUTE_SPEAKER, CallAudioState.ROUTE_SPEAKER or CallAudioState.ROUTE_EARPIECE))
        await { it.speakerOn }
        graph.toggleSpeaker()
        assertEquals(CallAudioRoute.EARPIECE, connection.audio!!.route)

        connection.onDisconnect()
        peer.await("ended:REMOTE_HANGUP")
        await { !it.inCall }
        assertEquals(started.component, shadowOf(app).nextStoppedService.component)
        assertEquals(Connection.STATE_DISCONNECTED, connection.state)
    }
}
