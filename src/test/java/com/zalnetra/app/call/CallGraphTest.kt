/*
 * Runs the app's CallGraph against the stubs server's signaling gateway to check call-engine
 * outcomes that no screen shows. One test dials a number nobody has connected; the other revokes
 * the stored credentials before the graph connects.
 */
package com.zalnetra.app.call

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.auth.StubLogin
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The app's CallGraph on the stubs server's signaling gateway: the engine's rules that no screen shows. */
@RunWith(AndroidJUnit4::class)
class CallGraphTest {

    private val app = ApplicationProvider.getApplicationContext<ZalnetraApplication>()
    /**
     * A getter, so app.callGraph is read on each use.
     */
    private val graph get() = app.callGraph

    private fun signedIn() = graph.signInAndConnect()

    private fun await(what: (CallUiState) -> Boolean) = graph.awaitUi(what)

    @Test
    fun aCallToANumberNobodyConnectedEndsUnreachableWithoutTheErrorBanner() {
        signedIn()
        graph.controller.placeCall("+" + StubLogin.newNumber())
        // A call's end is marked by a summary; a null error means the ending raised no error
        // banner.
        val unreachable = await { it.summary != null }
        assertEquals("Could not reach this number", unreachable.summary)
        assertNull(unreachable.error)
    }

    @Test
    fun forcedLogoutBeforeConnectingSignsOut() {
        val phone = StubLogin.newNumber()
        val store = StubLogin.signIn(phone)
        // Rewrites the stored session for the same account before connecting.
        store.updateSession(store.load()!!.account, null, 0)
        // Another install takes the number, so this one's credentials are revoked.
        StubLogin.provision(phone)
        // The first connection finds the credentials revoked, which sets signedOut and clears the
        // stored account.
        runBlocking { graph.ensureConnected() }
        assertTrue(graph.signedOut.value)
        assertNull(graph.credentialStore.load())
    }
}
