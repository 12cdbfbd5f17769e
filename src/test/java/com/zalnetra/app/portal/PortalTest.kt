/*
 * Tests the portal repositories against the stubs server. Each test signs a number in through
 * StubLogin and builds a repository on the credential store it returns. Results are unwrapped with
 * data(). Together the tests cover loading Home, falling back to guest mode, alert settings,
 * directory lookup and rate search.
 */
package com.zalnetra.app.portal

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalnetra.app.auth.StubLogin
import com.zalnetra.app.contacts.ContactHash
import com.zalnetra.app.portal.PortalRepository.LoadResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PortalTest {

    /**
     * Casts to Success, so a GuestMode or any other result fails the test with a
     * ClassCastException instead of an assertion.
     */
    private fun <T> LoadResult<T>.data(): T = (this as LoadResult.Success).data

    @Test
    fun homeLoadsWithAMintedTokenAndRemintsAfterExpiry() {
        val phone = StubLogin.newNumber()
        val store = StubLogin.signIn(phone)
        val repository = PortalRepository(store)
        val home = repository.loadHome().data()
        assertEquals(phone, home.me.phone)
        // A newly minted number starts with a zero balance.
        assertEquals(0.0, home.balance.balance, 0.0)

        // The stub expires the account's tokens on the server, so the second loadHome must still
        // return this number's Home data.
        StubLogin.stub("accounts/${store.load()!!.account.sipUsername}/expire-tokens")
        assertEquals(phone, repository.loadHome().data().me.phone)

        store.clearSession()
        // With the session cleared, loading yields GuestMode rather than an error.
        assertEquals(LoadResult.GuestMode, repository.loadRecents())
    }

    @Test
    fun alertSettingsAreSavedAndReset() {
        val settings = SettingsRepository(StubLogin.signIn())
        val saved = settings.saveAlerts(AlertsPatch(thresholdUsd = 5.0, channels = listOf("sms"))).data()
        assertEquals(5.0, saved.lowBalanceThresholdUsd, 0.0)
        assertFalse(saved.thresholdIsDefault)
        assertEquals(listOf("sms"), settings.loadAlerts().data().channels)

        // A patch that only resets the threshold flips thresholdIsDefault back to true.
        assertTrue(settings.saveAlerts(AlertsPatch(resetThreshold = true)).data().thresholdIsDefault)
    }

    @Test
    fun directoryFindsProvisionedNumbersByHash() {
        val member = StubLogin.newNumber()
        StubLogin.signIn(member)
        val store = StubLogin.signIn()
        // The phonebook holds the member in national form; a stranger's number is not found.
        val known = ContactHash.of("0" + member.removePrefix("254"), "KE")!!
        val stranger = ContactHash.of(StubLogin.newNumber(), "KE")!!
        assertEquals(setOf(known), ContactDirectory(store).lookup(setOf(known, stranger)))
    }

    @Test
    fun ratesSearchFiltersByDestination() {
        val rates = PortalRepository(StubLogin.signIn()).loadRates("kenya mobile").data()
        // The query matches case-insensitively, and the order of the two results is asserted.
        assertEquals(listOf("Kenya Mobile Safaricom", "Kenya Mobile Airtel"), rates.destinations.map { it.name })
    }
}
