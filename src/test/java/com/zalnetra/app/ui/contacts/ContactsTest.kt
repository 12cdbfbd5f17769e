package com.zalnetra.app.ui.contacts

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.call.CallPeer
import com.zalnetra.app.call.CallUiState
import com.zalnetra.app.ui.ZalnetraTheme
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The contacts tab and the contact detail screen on the real app, a phonebook in the contacts provider and the stubs server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h850dp")
class ContactsTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    private val app get() = compose.activity.application as ZalnetraApplication

    /** The device phonebook as ContactsContract serves it: (name, number, type) rows. */
    class PhoneBook : ContentProvider() {
        var rows = listOf<Triple<String, String, Int>>()
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(projection).apply { if (uri == Phone.CONTENT_URI) rows.forEach { addRow(arrayOf<Any?>(it.first, it.second, it.third, null)) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private val ann = listOf(Triple("Ann Lee", "+254711000001", Phone.TYPE_MOBILE), Triple("Ann Lee", "+254722000002", Phone.TYPE_WORK))

    /** Signed in, allowed, with this phonebook. */
    private fun phonebook(vararg rows: Triple<String, String, Int>) {
        StubLogin.signIn()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO)
        Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY).rows = ann + rows
    }

    private fun contacts() = compose.setContent { ZalnetraTheme { ContactsScreen() } }
    private fun waitFor(matcher: SemanticsMatcher) =
        compose.waitUntil(10_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
    private fun waitFor(text: String) = waitFor(hasText(text))
    private fun waitFor(state: (CallUiState) -> Boolean) = compose.waitUntil(10_000) { state(app.callGraph.uiState.value) }
    private fun gone(text: String) = compose.onAllNodesWithText(text).assertCountEquals(0)
    private fun click(matcher: SemanticsMatcher) = compose.onNode(matcher and hasClickAction()).performClick()
    private fun search(query: String) = compose.onNode(hasSetTextAction()).performTextReplacement(query)

    @Test
    fun withoutThePermissionTheTabAsksForIt() {
        contacts()
        click(hasText("Allow contacts"))
        assertTrue(Manifest.permission.READ_CONTACTS in shadowOf(compose.activity).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun theListGroupsAPersonFiltersOnAppAndSearchesByNameAndDigits() {
        val bob = StubLogin.newNumber().also { StubLogin.provision(it) }
        phonebook(Triple("Bob Kim", "+$bob", Phone.TYPE_MOBILE), Triple("Carl Wu", "+254733123456", Phone.TYPE_MOBILE))
        contacts()
        waitFor("On Zalnetra (1)")
        waitFor("2 numbers")
        waitFor("All (3)")
        click(hasText("On Zalnetra (1)"))
        waitFor("Bob Kim")
        gone("Ann Lee")
        click(hasText("All (3)"))
        search("ann")
        waitFor("Ann Lee")
        gone("Bob Kim")
        gone("Carl Wu")
        search("733 123")
        waitFor("Carl Wu")
        gone("Ann Lee")
    }

    @Test
    fun aRowCallRingsTheNumberAndATwoNumberPersonAsksWhich() {
        val peer = CallPeer.connect()
        phonebook(Triple("Pat Peer", peer.e164, Phone.TYPE_MOBILE))
        contacts()
        waitFor("Pat Peer")
        waitFor { it.connection == "Connected" }
        click(hasContentDescription("Call Pat Peer"))
        peer.await("ringing:")
        app.callGraph.controller.hangup()
        click(hasContentDescription("Call Ann Lee"))
        waitFor(prettyNumber("+254711000001"))
        waitFor(prettyNumber("+254722000002"))
    }

    @Test
    fun theDetailShowsTheNumbersAndTheCallsAndMessagesTheNumber() {
        val peer = CallPeer.connect()
        phonebook(Triple("Pat Peer", peer.e164, Phone.TYPE_MOBILE), Triple("Pat Peer", "+254799000009", Phone.TYPE_WORK))
        app.contactRepository.refresh()
        val graph = app.callGraph
        runBlocking { graph.ensureConnected() }
        waitFor { it.connection == "Connected" }
        graph.controller.placeCall(peer.e164)
        peer.await("ringing:")
        peer.controller.acceptIncoming()
        waitFor { it.answeredAtMs != null }
        graph.controller.hangup()
        waitFor { it.summary != null }

        var messaged: String? = null
        compose.setContent { ZalnetraTheme { ContactDetailScreen(peer.e164, {}, { messaged = it }, {}) } }
        waitFor("Pat Peer")
        waitFor("On Zalnetra")
        waitFor(prettyNumber(peer.e164))
        waitFor(prettyNumber("+254799000009"))
        waitFor(hasContentDescription("Outgoing call"))
        click(hasText("Message"))
        assertEquals(peer.e164, messaged)
    }
}
