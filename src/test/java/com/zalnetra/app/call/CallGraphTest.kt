package com.zalnetra.app.call

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.portal.PortalRepository.LoadResult
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The app's CallGraph against a second phone ([CallPeer]), both on the stubs server's signaling gateway. */
@RunWith(AndroidJUnit4::class)
class CallGraphTest {

    private val app = ApplicationProvider.getApplicationContext<ZalnetraApplication>()
    private val graph get() = app.callGraph

    private fun signedIn() = graph.signInAndConnect()

    private fun await(what: (CallUiState) -> Boolean) = graph.awaitUi(what)

    /** The app calls the peer, who answers. */
    private fun answeredCall(peer: CallPeer): CallUiState {
        graph.controller.placeCall(peer.e164)
        peer.await("ringing:")
        peer.controller.acceptIncoming()
        return await { it.answeredAtMs != null && it.mediaConnected }
    }

    @Test
    fun placedCallIsAnsweredHeldAndHungUpWithSummaryLogAndRecord() {
        val peer = CallPeer.connect()
        signedIn()
        val live = answeredCall(peer)
        assertEquals(peer.e164, live.remoteParty)
        assertEquals("$0.055/min", live.rateLine)
        peer.await("media")

        graph.toggleHold()
        await { it.onHold && it.callState == "Held" }
        graph.toggleHold()
        await { !it.onHold && it.callState == "Active" }
        graph.sendDtmf('5')
        graph.controller.hangup()

        val ended = await { it.summary != null }
        assertTrue(ended.summary, ended.summary!!.startsWith("Call ended · "))
        assertEquals(peer.e164, ended.summaryParty)
        assertEquals(false, ended.inCall)
        peer.await("ended:REMOTE_HANGUP")
        val logged = graph.appCallLog.recentWithReconciledState().single()
        assertEquals(listOf(peer.e164, true, true, false), listOf(logged.peer, logged.answered, logged.outgoing, logged.video))
        val record = (app.portalRepository.loadRecents() as LoadResult.Success).data.single()
        assertEquals(listOf(peer.phone, "ANSWERED", "out", 0.055), listOf(record.dst, record.disposition, record.direction, record.priceUsd))
    }

    @Test
    fun declinedAndUnreachableCallsEndWithTheirReasons() {
        val peer = CallPeer.connect()
        val phone = signedIn()
        peer.controller.placeCall("+$phone")
        assertEquals(peer.e164, await { it.incomingRinging }.remoteParty)
        graph.controller.rejectIncoming()
        peer.await("ended:REMOTE_REJECTED")
        val declined = graph.appCallLog.recentWithReconciledState().single()
        assertEquals(listOf(peer.e164, false, false), listOf(declined.peer, declined.answered, declined.outgoing))

        graph.controller.placeCall("+" + StubLogin.newNumber())
        val unreachable = await { it.summary != null }
        assertEquals("Could not reach this number", unreachable.summary)
        assertNull(unreachable.error)
    }

    @Test
    fun callOutlivesADroppedSocket() {
        val peer = CallPeer.connect()
        signedIn()
        answeredCall(peer)
        runBlocking {
            val reconnecting = async(Dispatchers.Default, CoroutineStart.UNDISPATCHED) { graph.uiState.first { it.reconnecting } }
            StubLogin.stub("accounts/${graph.credentialStore.load()!!.account.sipUsername}/drop-signaling")
            withTimeout(10_000) { reconnecting.await() }
        }
        await { !it.reconnecting && it.connection == "Connected" }
        // The resumed session still carries the call: the peer's hang-up reaches the app.
        peer.controller.hangup()
        assertEquals("Call ended", await { it.summary != null }.summary!!.substringBefore(" · "))
    }

    @Test
    fun forcedLogoutBeforeConnectingSignsOut() {
        val phone = StubLogin.newNumber()
        val store = StubLogin.signIn(phone)
        store.updateSession(store.load()!!.account, null, 0)
        // Another install takes the number, so this one's credentials are revoked.
        StubLogin.provision(phone)
        runBlocking { graph.ensureConnected() }
        assertTrue(graph.signedOut.value)
        assertNull(graph.credentialStore.load())
    }
}
