package com.zalnetra.app.auth

import androidx.test.core.app.ApplicationProvider
import com.zalnetra.app.BuildConfig
import com.zalnetra.app.portal.InsightsRepository
import com.zalnetra.app.portal.PortalGraph
import com.zalnetra.app.portal.SupportRepository
import com.zalnetra.platformapi.OkHttpPlatformApi
import com.zalnetra.stubs.StubServer
import kotlin.random.Random
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Test helpers over the stubs server: fresh accounts signed in through the app's own client. */
object StubLogin {
    val api by lazy { StubServer.ensureRunning(); OkHttpPlatformApi(BuildConfig.ZALNETRA) }

    fun newNumber(): String = "2547" + Random.nextLong(10_000_000, 100_000_000)

    /** A new account for [phone], provisioned with the code the server returned. */
    fun provision(phone: String) = api.provisionWithOtp(phone, api.requestOtp(phone).devCode!!)

    /** A new account, provisioned and saved in this test's store. */
    fun signIn(phone: String = newNumber()): CredentialStore {
        val account = provision(phone)
        forgetPortal()
        return CredentialStore(ApplicationProvider.getApplicationContext()).apply { save(phone, account) }
    }

    /** PortalGraph and the shared repositories keep the first store (and data) they are given for the process; each test has its own. */
    fun forgetPortal() {
        PortalGraph::class.java.getDeclaredField("cachedSession").apply { isAccessible = true }.set(PortalGraph, null)
        InsightsRepository.forget()
        SupportRepository::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Adds [usd] to [sipUsername]'s balance on the server (takes it, when negative). */
    fun credit(sipUsername: String, usd: Double) = stub("accounts/$sipUsername/credit", """{"usd":"$usd"}""")

    /** A test-only call to the server (`/stub/...`), e.g. settling a payment. */
    fun stub(path: String, json: String = "{}") {
        val request = Request.Builder().url("${BuildConfig.ZALNETRA}/stub/$path")
            .post(json.toRequestBody("application/json".toMediaType())).build()
        OkHttpPlatformApi.sharedClient.newCall(request).execute().use { check(it.isSuccessful) { it.toString() } }
    }
}
