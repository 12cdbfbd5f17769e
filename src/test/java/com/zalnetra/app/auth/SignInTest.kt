/*
 * Checks sign-in against the stubs server through StubLogin's shared client. A requested code
 * comes back with the channel and a dev code, a wrong code fails as BAD_CODE, and the right code's
 * account is saved in CredentialStore. SessionRefresher is then followed through each outcome
 * until the same number is provisioned again.
 */
package com.zalnetra.app.auth

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalnetra.app.auth.StubLogin.api
import com.zalnetra.platformapi.OtpChannel
import com.zalnetra.platformapi.PlatformApiException
import com.zalnetra.platformapi.SessionRefresher
import com.zalnetra.platformapi.SessionRefresher.Outcome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SignInTest {

    @Test
    fun signInWithTheReturnedCodeStoresTheAccount() {
        val phone = StubLogin.newNumber()
        val sent = api.requestOtp(phone, OtpChannel.WHATSAPP)
        assertEquals("whatsapp", sent.channel)
        val code = sent.devCode!!
        // The next code, wrapped at 10 000, so 9999 becomes 0000 and the code is always wrong.
        val wrong = "%04d".format((code.toInt() + 1) % 10_000)
        assertEquals(PlatformApiException.Kind.BAD_CODE, assertThrows(PlatformApiException::class.java) {
            api.provisionWithOtp(phone, wrong)
        }.kind)

        val account = api.provisionWithOtp(phone, code)
        CredentialStore(ApplicationProvider.getApplicationContext()).save(phone, account)
        // A second store over the same context reads back what the first one saved.
        val stored = CredentialStore(ApplicationProvider.getApplicationContext())
        assertEquals(account, stored.load()!!.account)
        assertEquals(phone, stored.phone())
    }

    @Test
    fun refresherKeepsTheSessionUntilTheNumberSignsInElsewhere() {
        val phone = StubLogin.newNumber()
        val store = StubLogin.signIn(phone)
        val refresher = SessionRefresher(api, store)
        // Right after sign-in nothing is due; only force makes the refresher go to the server.
        assertEquals(Outcome.NotDue, refresher.refreshIfDue())
        assertEquals(Outcome.Refreshed, refresher.refreshIfDue(force = true))
        assertNotNull(store.load()!!.lastModified)
        // A second forced refresh with nothing new on the server reports Unchanged.
        assertEquals(Outcome.Unchanged, refresher.refreshIfDue(force = true))

        // The same number provisioned on another device: this install's credentials are revoked.
        api.provisionWithOtp(phone, api.requestOtp(phone).devCode!!)
        assertEquals(Outcome.SignedOut, refresher.refreshIfDue(force = true))
        // A revoked session clears the stored credentials along with returning SignedOut.
        assertNull(store.load())
    }
}
