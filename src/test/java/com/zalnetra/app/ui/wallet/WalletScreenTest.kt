package com.zalnetra.app.ui.wallet

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.portal.PortalRepository.LoadResult
import com.zalnetra.app.portal.TopupRepository
import com.zalnetra.app.ui.Screen
import com.zalnetra.app.ui.ZalnetraTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class WalletScreenTest {
    @get:Rule val compose = createComposeRule()

    private fun waitFor(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun showsBalancePaybillWithCopyAndOnlySettledPayments() {
        val phone = StubLogin.newNumber()
        val repo = TopupRepository(StubLogin.signIn(phone))
        val paid = (repo.startMpesa(1290.0, phone) as LoadResult.Success).data.paymentReference
        StubLogin.stub("payments/$paid", """{"status":"completed"}""")
        // A second prompt is never paid: pending payments stay out of the history.
        repo.startMpesa(500.0, phone) as LoadResult.Success

        compose.setContent { ZalnetraTheme { WalletScreen() } }
        waitFor("$10.00")
        compose.onNodeWithText("Pay bill 884350").assertExists()
        compose.onNodeWithText("Account $phone").assertExists()
        compose.onNodeWithText("Copy").performClick()
        waitFor("Copied")
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)
        assertEquals(phone, clipboard!!.primaryClip!!.getItemAt(0).text.toString())

        compose.onNodeWithText("+1,290.00 KES").performScrollTo()
        compose.onNodeWithText("Top-up with M-Pesa").assertExists()
        compose.onNodeWithText("500.00 KES", substring = true).assertDoesNotExist()
    }

    @Test
    fun topUpOpensTheTopUpScreen() {
        StubLogin.signIn()
        var opened: Screen? = null
        compose.setContent { ZalnetraTheme { WalletScreen(onNavigate = { opened = it }) } }
        waitFor("Top up")
        compose.onNodeWithText("Top up").performClick()
        assertEquals(Screen.TopUp, opened)
    }
}
