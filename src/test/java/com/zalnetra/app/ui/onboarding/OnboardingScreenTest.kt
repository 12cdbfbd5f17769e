package com.zalnetra.app.ui.onboarding

import android.app.Application
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalnetra.app.auth.CredentialStore
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.ui.ZalnetraTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
// A phone-sized screen: on the default one the Verify button is squeezed to no height.
@Config(application = Application::class, qualifiers = "w400dp-h850dp")
class OnboardingScreenTest {
    @get:Rule val compose = createComposeRule()

    private fun shown(text: String): SemanticsNodeInteraction {
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        return compose.onNode(hasText(text, substring = true))
    }

    @Test
    fun emptyNumberSendsNothingWrongCodeShowsItsErrorReturnedCodeIsStored() {
        val store = CredentialStore(ApplicationProvider.getApplicationContext())
        var done = false
        compose.setContent {
            ZalnetraTheme { OnboardingScreen(StubLogin.api, store, onComplete = { done = true }) }
        }
        compose.onNodeWithText("Send code").assertIsNotEnabled()
        compose.onNodeWithText("Send code on WhatsApp").assertIsNotEnabled()

        val phone = StubLogin.newNumber()
        compose.onNode(hasSetTextAction()).performTextInput(phone.removePrefix("254"))
        compose.onNodeWithText("Send code").performClick()
        val shownCode = shown("Test code: ").fetchSemanticsNode().config[SemanticsProperties.Text].first().text
        val code = shownCode.substringAfter("Test code: ")
        shown("+$phone")

        val codeField = compose.onNode(hasSetTextAction())
        codeField.performTextInput("%04d".format((code.toInt() + 1) % 10_000))
        compose.onNodeWithText("Verify").performClick()
        shown("That code is not right")
        assertNull(store.load())

        codeField.performTextClearance()
        codeField.performTextInput(code)
        compose.onNodeWithText("Verify").performClick()
        compose.waitUntil(10_000) { done }
        val stored = CredentialStore(ApplicationProvider.getApplicationContext())
        assertEquals(phone, stored.phone())
        assertTrue(stored.load()!!.account.sipUsername.isNotEmpty())
    }
}
