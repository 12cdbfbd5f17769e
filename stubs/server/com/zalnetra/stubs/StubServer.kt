package com.zalnetra.stubs

// Stands in for the Zalnetra server the app reaches at BuildConfig.ZALNETRA (http://127.0.0.1:18431 by default):
// the sign-in API (OTP with proof of work, provisioning, reprovision), the portal API (PortalRoutes),
// the public rates, and on the same port the WebSocket upgrade that the signaling gateway serves.
// In memory, loopback only. Test-only routes under /stub/ let a test play the outside world
// (settle a payment, expire tokens, make the next portal calls fail, drop a signaling socket).

import android.app.Application
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.Closeable
import java.net.InetAddress
import java.net.URL
import java.net.URLDecoder
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.Headers.Companion.headersOf
import okhttp3.WebSocketListener
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

class StubServer : Closeable {

    val accounts = Accounts()

    private val gateway = SignalingGateway(accounts)

    /** Serves a WebSocket upgrade on any path (the signaling gateway plugs in here); null answers 404. */
    var webSocket: ((RecordedRequest) -> WebSocketListener)? = gateway::listener

    private val portal = PortalRoutes(accounts)
    private val server = MockWebServer()
    private val secret = SecretKeySpec(Accounts.randomHex(32).toByteArray(), "HmacSHA256")
    private val usedChallenges = HashSet<String>()

    /** Per number: the code sent last and when it expires. */
    private val codes = HashMap<String, Pair<String, Long>>()
    private val otpSent = HashMap<String, MutableList<Long>>()

    fun start() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), PORT)
    }

    override fun close() = server.close()

    private fun handle(request: RecordedRequest): MockResponse {
        val upgrade = webSocket
        if (upgrade != null && request.headers["Upgrade"].equals("websocket", ignoreCase = true)) {
            return MockResponse.Builder().webSocketUpgrade(upgrade(request)).build()
        }
        return try {
            val text = request.body?.utf8().orEmpty()
            val body = if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text) as? JsonObject
                ?: throw HttpError(400, "bad_request")
            synchronized(accounts) { route(request, body) }
        } catch (e: HttpError) {
            reply(e.code, obj("error" to obj("code" to e.message, "message" to e.message)))
        } catch (e: IllegalArgumentException) {
            reply(400, obj("error" to obj("code" to "bad_request")))
        }
    }

    private fun route(request: RecordedRequest, body: JsonObject): MockResponse {
        val url = request.url
        val path = url.encodedPath
        val post = request.method == "POST"
        return when {
            post && path == "/api/v1/otp/challenge" -> reply(200, challenge())
            post && path == "/api/v1/otp/request" -> reply(200, requestOtp(body))
            post && path == "/api/v1/provision" -> reply(200, provision(body))
            post && path == "/api/v1/reprovision" -> reprovision(body, request.headers["If-Modified-Since"])
            post && path == "/api/v1/portal/sip-session" -> {
                val a = accounts.byCredentials(body.need("username"), body.need("password"))
                    ?: throw HttpError(401, "invalid_credentials")
                reply(200, obj("token" to accounts.mintToken(a)))
            }
            path.startsWith(PortalRoutes.PREFIX) -> {
                val token = request.headers["Authorization"]?.removePrefix("Bearer ")
                val a = token?.let(accounts::byToken) ?: throw HttpError(401, "token_expired")
                if (a.failCount > 0) {
                    a.failCount -= 1
                    throw HttpError(a.failStatus, "test_failure")
                }
                val segments = path.removePrefix(PortalRoutes.PREFIX).split('/').map { URLDecoder.decode(it, "UTF-8") }
                reply(200, portal.handle(request.method.orEmpty(), segments, url, body, a))
            }
            request.method == "GET" && path == "/api/v1/rates" -> reply(200, rates(url.queryParameter("q")))
            path.startsWith("/stub/") -> reply(200, stub(path.removePrefix("/stub/").split('/'), body))
            else -> throw HttpError(404, "not_found")
        }
    }

    // ----- Sign-in -----

    private fun challenge(): JsonObject {
        val challenge = Accounts.randomHex(16)
        val exp = System.currentTimeMillis() / 1000 + CHALLENGE_TTL_S
        return obj("challenge" to challenge, "difficulty" to POW_DIFFICULTY, "exp" to exp, "sig" to sign("$challenge.$POW_DIFFICULTY.$exp"))
    }

    private fun requestOtp(body: JsonObject): JsonObject {
        val phone = body.need("phone")
        if (!phone.matches(Regex("[1-9][0-9]{7,14}"))) throw HttpError(400, "invalid_phone")
        val channel = body.need("channel")
        if (channel != "sms" && channel != "whatsapp") throw HttpError(400, "invalid_channel")
        val pow = body["pow"] as? JsonObject ?: throw HttpError(400, "missing pow")
        val challenge = pow.need("challenge")
        val signed = "$challenge.${pow.need("difficulty")}.${pow.need("exp")}"
        val difficulty = pow.need("difficulty").toInt()
        if (!MessageDigest.isEqual(sign(signed).toByteArray(), pow.need("sig").toByteArray()) ||
            pow.need("exp").toLong() < System.currentTimeMillis() / 1000 ||
            Accounts.zeroBits("$challenge.${pow.need("nonce")}") < difficulty ||
            !usedChallenges.add(challenge)
        ) throw HttpError(400, "bad_proof_of_work")

        val now = System.currentTimeMillis()
        val sent = otpSent.getOrPut(phone) { mutableListOf() }
        sent.removeAll { now - it > OTP_WINDOW_MS }
        if (sent.size >= OTP_PER_WINDOW) throw HttpError(429, "Too many codes requested; try again later")
        sent += now
        val code = "%04d".format(Accounts.randomHex(4).toLong(16) % 10_000)
        codes[phone] = code to now + OTP_WINDOW_MS
        // The provider that delivered it: WhatsApp, else the SMS gateway of the number's country.
        val provider = if (channel == "whatsapp") "whatsapp" else if (phone.startsWith("254")) "tilil" else "twilio"
        return obj("channel" to provider, "devCode" to code)
    }

    private fun provision(body: JsonObject): JsonObject {
        val phone = body.need("phone")
        val (code, expires) = codes[phone] ?: throw HttpError(401, "Wrong or expired code")
        if (code != body.need("code") || expires < System.currentTimeMillis()) {
            throw HttpError(401, "Wrong or expired code")
        }
        codes.remove(phone)
        return accountJson(accounts.provision(phone))
    }

    private fun reprovision(body: JsonObject, ifModifiedSince: String?): MockResponse {
        val a = accounts.byCredentials(body.need("username"), body.need("password"))
            ?: throw HttpError(401, "invalid_credentials")
        if (ifModifiedSince == a.lastModified) return MockResponse(304, headersOf(), "")
        return MockResponse(200, headersOf("Content-Type", JSON, "Last-Modified", a.lastModified), accountJson(a).toString())
    }

    private fun accountJson(a: Accounts.Account) = obj(
        "sipUsername" to a.sipUsername,
        "sipPassword" to a.sipPassword,
        "installId" to a.installId,
        "webToken" to a.webToken,
        "reprovisionIntervalSeconds" to REPROVISION_INTERVAL_S,
    )

    private fun sign(text: String): String =
        Mac.getInstance("HmacSHA256").apply { init(secret) }.doFinal(text.toByteArray()).joinToString("") { "%02x".format(it) }

    // ----- Public rates -----

    private fun rates(query: String?): JsonObject {
        val q = query?.trim()?.lowercase().orEmpty()
        val rows = RATES.filter { (name, country) ->
            q.isEmpty() || name.lowercase().contains(q) || country?.lowercase()?.contains(q) == true
        }
        return obj(
            "published" to true,
            "updatedAt" to RATES_UPDATED_AT,
            "currency" to "USD",
            "kesPerUsd" to KES_PER_USD,
            "destinations" to JsonArray(rows.map { (name, country, usd) ->
                obj("name" to name, "country" to country, "usdPerMin" to usd, "kesPerMin" to Math.round(usd * KES_PER_USD * 100) / 100.0)
            }),
        )
    }

    // ----- Test-only routes -----

    private fun stub(segments: List<String>, body: JsonObject): JsonObject = when {
        segments == listOf("ping") -> obj("server" to SERVER_NAME)
        // The billing side: settle a pending payment as completed (crediting the balance) or failed.
        segments.size == 2 && segments[0] == "payments" -> {
            val (a, p) = accounts.payment(segments[1]) ?: throw HttpError(404, "unknown_payment")
            if (p.status == "pending") {
                p.status = body.need("status")
                p.failureReason = body.str("failureReason")
                if (p.status == "completed") a.balanceUsd += p.amount * PortalRoutes.usdPer(p.currency)
            }
            obj("status" to p.status)
        }
        segments.size == 3 && segments[0] == "accounts" -> {
            val a = accounts.byUsername(segments[1]) ?: throw HttpError(404, "unknown_account")
            when (segments[2]) {
                "expire-tokens" -> accounts.revokeTokens(a)
                "drop-signaling" -> gateway.drop(a, body.str("awayMs")?.toLong() ?: 0)
                "backdate-calls" -> accounts.backdateCalls(a, body.need("days").toLong())
                "card-setup" -> a.cardSetupSucceeds = body.need("status") == "succeeded"
                "credit" -> a.balanceUsd += body.need("usd").toDouble()
                "phone-line" -> a.phoneLine = true
                "fail" -> {
                    a.failStatus = body.need("status").toInt()
                    a.failCount = body.str("count")?.toInt() ?: 1
                }
                else -> throw HttpError(404, "not_found")
            }
            obj("sipUsername" to a.sipUsername)
        }
        else -> throw HttpError(404, "not_found")
    }

    private fun reply(code: Int, body: JsonObject) = MockResponse(code, headersOf("Content-Type", JSON), body.toString())

    companion object {
        /** The port of BuildConfig.ZALNETRA, so the app and this server always meet. */
        val PORT = java.net.URI(com.zalnetra.app.BuildConfig.ZALNETRA).port
        const val KES_PER_USD = 129.0
        private const val SERVER_NAME = "zalnetra-stubs"
        private const val JSON = "application/json; charset=utf-8"
        private const val POW_DIFFICULTY = 8
        private const val CHALLENGE_TTL_S = 300
        private const val OTP_WINDOW_MS = 10 * 60 * 1000L
        private const val OTP_PER_WINDOW = 5
        private const val REPROVISION_INTERVAL_S = 3600
        private const val RATES_UPDATED_AT = "2026-01-05T06:00:00Z"
        private val RATES = listOf(
            Triple("Kenya Mobile Safaricom", "Kenya", 0.055),
            Triple("Kenya Mobile Airtel", "Kenya", 0.049),
            Triple("Kenya Fixed Nairobi", "Kenya", 0.032),
            Triple("Malawi Mobile TNM", "Malawi", 0.128),
            Triple("Malawi Mobile Airtel", "Malawi", 0.121),
            Triple("Uganda Mobile MTN", "Uganda", 0.061),
            Triple("Tanzania Mobile Vodacom", "Tanzania", 0.072),
            Triple("United Kingdom Mobile", "United Kingdom", 0.024),
            Triple("United States", "United States", 0.011),
            Triple("Satellite Global", null, 4.85),
        )

        /** Dialling codes of the countries in [RATES]. */
        private val COUNTRIES = mapOf(
            "254" to "Kenya", "265" to "Malawi", "256" to "Uganda", "255" to "Tanzania", "44" to "United Kingdom", "1" to "United States",
        )

        /** The price per minute of calling [phone] (digits): its country's first rate, else the row for no country. */
        fun usdPerMin(phone: String): Double {
            val country = COUNTRIES.entries.firstOrNull { phone.startsWith(it.key) }?.value
            return RATES.first { it.second == country }.third
        }

        private var running: StubServer? = null

        /**
         * Starts the shared server on [PORT] once per JVM. When the port already answers as this
         * server (a copy of this class in another class loader, e.g. another Robolectric sandbox,
         * started it), it returns at once.
         */
        @JvmStatic
        @Synchronized
        fun ensureRunning() {
            if (running != null || answering()) return
            running = StubServer().apply { start() }
        }

        private fun answering(): Boolean =
            runCatching { URL("http://127.0.0.1:$PORT/stub/ping").readText().contains(SERVER_NAME) }.getOrDefault(false)

        /**
         * Runs the server alone until the process is stopped. It is hosted by Robolectric, as in the
         * tests: the served OkHttp (under MockWebServer) is the Android variant, which reads Android's
         * Build.VERSION and so needs the Android framework.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            JUnitCore.runClasses(Host::class.java)
        }
    }

    @RunWith(AndroidJUnit4::class)
    @Config(application = Application::class)
    class Host {
        @Test
        fun serve() {
            ensureRunning()
            println("$SERVER_NAME listening on http://127.0.0.1:$PORT")
            Thread.sleep(Long.MAX_VALUE)
        }
    }
}

/** An error answer: [code] with `{"error":{"code","message"}}`. */
class HttpError(val code: Int, message: String) : Exception(message)

fun JsonObject.str(name: String): String? = (this[name] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.contentOrNull

fun JsonObject.need(name: String): String = str(name) ?: throw HttpError(400, "missing $name")

/** A JSON object of [fields]: null, numbers, booleans and JSON as they are, anything else as text. */
fun obj(vararg fields: Pair<String, Any?>) = JsonObject(fields.associate { (k, v) -> k to json(v) })

private fun json(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    else -> JsonPrimitive(value.toString())
}
