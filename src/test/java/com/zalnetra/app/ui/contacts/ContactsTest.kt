package com.zalnetra.app.ui.contacts

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalnetra.app.AppDriver
import com.zalnetra.app.call.CallPeer
import com.zalnetra.app.call.awaitUi
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Contacts tab and the contact detail from MainActivity, a phonebook in the contacts provider and the stubs server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h850dp")
class ContactsTest {
    // The v2 rule, as in ChatsTest: the detail's person comes from a producer that reads off the main thread.
    @get:Rule val compose = createEmptyComposeRule()

    private val driver = AppDriver(compose)
    private val graph get() = driver.graph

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

        companion object {
            /** The device's phonebook holds these (name, number, type) rows. */
            fun holding(vararg rows: Triple<String, String, Int>) {
                Robolectric.setupContentProvider(PhoneBook::class.java, ContactsContract.AUTHORITY).rows = rows.toList()
            }
        }
    }

    private fun search(query: String) = compose.onNode(hasSetTextAction()).performTextReplacement(query)

    @Test
    fun contactsTabAsksForAccessThenListsOnAppPeopleFirstFiltersSearchesJumpsByLetterAndCallsTheChosenNumber() {
        val (pat, ann, annWork) = List(3) { CallPeer.connect() }
        val roes = ('A'..'Z').map { Triple("$it. Roe", "+2547200000%02d".format(it - 'A'), Phone.TYPE_MOBILE) }
        // Ann's work number is saved in national form.
        val annWorkSaved = "0" + annWork.phone.removePrefix("254")
        val book = listOf(Triple("Pat Peer", pat.e164, Phone.TYPE_MOBILE), Triple("Ann Lee", ann.e164, Phone.TYPE_MOBILE),
            Triple("Ann Lee", annWorkSaved, Phone.TYPE_WORK), Triple("Carl Wu", "+254733123456", Phone.TYPE_MOBILE)) + roes
        PhoneBook.holding(*book.toTypedArray())
        driver.signedIn()
        driver.tab("Contacts")
        driver.click("Allow contacts")
        driver.grantAsked()
        // The directory lookup (hashed numbers, through the portal) finds Pat and both of Ann's numbers.
        driver.shown("On Zalnetra (2)")
        driver.shown("All (29)")
        // The list may have kept its place when the on-app section came in above it: back to the top.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        driver.shown("2 numbers")

        // The mic is held, the camera is asked for.
        driver.videoCallRings("Video call Pat Peer", pat, asks = true)
        compose.onNodeWithContentDescription("Call Ann Lee").performClick()
        driver.click(prettyNumber(annWorkSaved))
        annWork.await("ringing:")
        graph.controller.hangup()

        driver.click("On Zalnetra (2)")
        driver.gone(hasText("Carl Wu"))
        driver.click("All (29)")
        search("733 123")
        driver.shown("Carl Wu")
        driver.gone(hasText("Pat Peer"))
        search("lee")
        driver.shown("Ann Lee")
        driver.gone(hasText("Carl Wu"))
        search("")
        driver.gone(hasText("M. Roe"))
        // The rail at the list's right edge shares its height evenly among the 26 letters: M is the 13th.
        val list = compose.onNode(hasScrollToIndexAction()).fetchSemanticsNode().boundsInRoot
        val tapM = { compose.onRoot().performTouchInput { click(Offset(width - 2f, list.top + list.height * 12.5f / 26)) } }
        tapM()
        driver.shown("M. Roe")

        // The phonebook gains thirty more A names: the rail keeps its letters, but M moves down the list.
        val aarons = List(30) { Triple("Aaron %02d".format(it), "+2547210000%02d".format(it), Phone.TYPE_MOBILE) }
        PhoneBook.holding(*(book + aarons).toTypedArray())
        driver.app.contactRepository.run { clear(); refresh() }
        driver.shown("All (59)")
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(0)
        driver.gone(hasText("M. Roe"))
        tapM()
        driver.shown("M. Roe")
    }

    @Test
    fun detailListsTheNumbersAndTheVideoCallJustMadeAndItsMessageAndCallOpenTheThreadAndTheDialer() {
        val peer = CallPeer.connect()
        PhoneBook.holding(Triple("Pat Peer", peer.e164, Phone.TYPE_MOBILE), Triple("Pat Peer", "+254799000009", Phone.TYPE_WORK))
        shadowOf(driver.app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA)
        driver.signedIn()
        driver.tab("Contacts")
        driver.shown("On Zalnetra (1)")
        compose.onAllNodes(hasText("Pat Peer") and hasClickAction()).onFirst().performClick()
        driver.shown(hasText(prettyNumber(peer.e164)))
        driver.shown(hasText(prettyNumber("+254799000009")))
        driver.shown("No calls with this person yet.")

        driver.click("Video")
        peer.await("ringing:")
        peer.controller.acceptIncoming()
        graph.awaitUi { it.videoCall && it.answeredAtMs != null }
        compose.onNodeWithContentDescription("End call").performTouchInput { click() }
        driver.shown(hasContentDescription("Video call"))

        driver.click("Message")
        driver.shown("End-to-end encrypted")
        driver.back()
        driver.click("Call")
        driver.shown(hasText("Calls") and isSelected())
        driver.shown(prettyNumber(peer.e164))
    }
}
