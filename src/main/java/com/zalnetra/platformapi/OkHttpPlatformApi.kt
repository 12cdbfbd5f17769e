/*
 * Talks to the platform's JSON-over-HTTP API to request a one-time code, exchange that code for an
 * account, and refresh the account later. Each call builds a request, sends it through execute,
 * which turns transport failures into NETWORK errors, and parses it with read, which maps non-2xx
 * statuses to PlatformApiException kinds and returns the body object. Fields are read with str and
 * num, which treat absent, null and non-primitive values alike; missingField turns a required
 * absence into a SERVER error. Requesting a code takes two calls in order: fetch a challenge,
 * solve it, then send the challenge back unchanged with the nonce.
 */
package com.zalnetra.platformapi

import com.zalnetra.platformapi.PlatformApiException.Kind
import java.io.IOException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * OkHttp + kotlinx.serialization implementation of [PlatformApi]:
 *
 * - `POST /api/v1/otp/challenge` → a signed [PowChallenge], solved with [ProofOfWork];
 * - `POST /api/v1/otp/request {phone, channel, pow{…, nonce}}` → `{channel, devCode}`;
 * - `POST /api/v1/provision {phone, code}` → the account;
 * - `POST /api/v1/reprovision {username, password}` with `If-Modified-Since` → 200 + `Last-Modified`,
 *   304 unchanged, 401/410 forced logout.
 *
 * Errors map as the portal's sip-session does: 401 → BAD_CODE, 403 → ACCOUNT_BLOCKED,
 * 429 → RATE_LIMITED, 503 → TEMPORARILY_UNAVAILABLE, anything else SERVER; IOException → NETWORK.
 */
public class OkHttpPlatformApi(
    baseUrl: String,
    private val client: OkHttpClient = sharedClient,
) : PlatformApi {

    /**
     * Trailing slashes are dropped so that joining with paths that start with '/' yields a single
     * slash; a base ending in "//" loses both.
     */
    private val baseUrl = baseUrl.trimEnd('/')

    override fun requestOtp(phoneE164: String, channel: OtpChannel): OtpRequested {
        // The challenge is fetched with an empty body, and all four of its fields are required
        // because each is echoed back verbatim below.
        val c = post("/api/v1/otp/challenge", null).let { o ->
            PowChallenge(
                challenge = o.str("challenge") ?: missingField("challenge"),
                difficulty = o.num("difficulty")?.toInt() ?: missingField("difficulty"),
                exp = o.num("exp")?.toLong() ?: missingField("exp"),
                sig = o.str("sig") ?: missingField("sig"),
            )
        }
        // A null nonce means no solution was found, which is reported as a SERVER failure rather
        // than a network one.
        val nonce = ProofOfWork.solve(c.challenge, c.difficulty)
            ?: throw PlatformApiException(Kind.SERVER, "Proof of work not solved")
        val o = post("/api/v1/otp/request", buildJsonObject {
            put("phone", phoneE164)
            // The enum constant's name is sent lowercased, so a constant named ABC goes out as
            // "abc".
            put("channel", channel.name.lowercase())
            putJsonObject("pow") {
                put("challenge", c.challenge)
                put("difficulty", c.difficulty)
                put("exp", c.exp)
                put("sig", c.sig)
                put("nonce", nonce)
            }
        })
        // The server must name the channel it used; devCode is optional and stays null when
        // absent.
        return OtpRequested(channel = o.str("channel") ?: missingField("channel"), devCode = o.str("devCode"))
    }

    override fun provisionWithOtp(phoneE164: String, otpCode: String): ProvisionedAccount =
        post("/api/v1/provision", buildJsonObject {
            put("phone", phoneE164)
            put("code", otpCode)
        }).toAccount()

    override fun reprovision(
        sipUsername: String,
        sipPassword: String,
        ifModifiedSince: String?,
    ): ReprovisionResult {
        val body = buildJsonObject {
            put("username", sipUsername)
            put("password", sipPassword)
        }
        val request = Request.Builder()
            .url("$baseUrl/api/v1/reprovision")
            .post(body.toString().toRequestBody(JSON_MEDIA_TYPE))
            .apply { if (ifModifiedSince != null) header("If-Modified-Since", ifModifiedSince) }
            .build()
        // The body is parsed only after 304, 401 and 410 are handled, so here 401 means
        // ForcedLogout rather than BAD_CODE; any other non-2xx status still throws from read. A
        // missing Last-Modified header gives a null timestamp.
        execute(request).use { response ->
            return when (response.code) {
                304 -> ReprovisionResult.NotModified
                401, 410 -> ReprovisionResult.ForcedLogout
                else -> ReprovisionResult.Updated(read(response).toAccount(), response.header("Last-Modified"))
            }
        }
    }

    /**
     * sipUsername, sipPassword and installId are required; webToken defaults to an empty string
     * and the interval to 0.
     */
    private fun JsonObject.toAccount(): ProvisionedAccount = ProvisionedAccount(
        sipUsername = str("sipUsername") ?: missingField("sipUsername"),
        sipPassword = str("sipPassword") ?: missingField("sipPassword"),
        installId = str("installId") ?: missingField("installId"),
        webToken = str("webToken").orEmpty(),
        reprovisionIntervalSeconds = num("reprovisionIntervalSeconds")?.toInt() ?: 0,
    )

    private fun post(path: String, body: JsonObject?): JsonObject {
        val request = Request.Builder()
            .url("$baseUrl$path")
            .post(body?.toString()?.toRequestBody(JSON_MEDIA_TYPE) ?: ByteArray(0).toRequestBody(null))
            .build()
        // use closes the response once read has consumed it, including when read throws.
        return execute(request).use(::read)
    }

    /** The body of a 2xx answer as an object; any other status throws its mapped kind. */
    private fun read(response: Response): JsonObject {
        // The body is read before the status is checked so that an error body can supply the
        // exception message.
        val text = response.body.string()
        val o = try {
            // Invalid JSON, and JSON that is not an object, both leave o null.
            Json.parseToJsonElement(text) as? JsonObject
        } catch (e: Exception) {
            null
        }
        if (!response.isSuccessful) {
            val kind = when (response.code) {
                401 -> Kind.BAD_CODE
                403 -> Kind.ACCOUNT_BLOCKED
                429 -> Kind.RATE_LIMITED
                503 -> Kind.TEMPORARILY_UNAVAILABLE
                else -> Kind.SERVER
            }
            val error = o?.get("error") as? JsonObject
            // Message precedence: error.message, then error.code, then a top-level message, and
            // finally "HTTP <code>". For example, a 429 whose body is {"error":{"code":"x"}}
            // throws RATE_LIMITED with the message "x".
            val message = error?.str("message") ?: error?.str("code") ?: o?.str("message")
            throw PlatformApiException(kind, message ?: "HTTP ${response.code}")
        }
        // A 2xx answer whose body is not a JSON object is a SERVER error.
        return o ?: throw PlatformApiException(Kind.SERVER, "Unparseable platform response")
    }

    private fun execute(request: Request): Response =
        try {
            client.newCall(request).execute()
        } catch (e: IOException) {
            // Only IOException is mapped; the Response is returned open, and every caller closes
            // it with use.
            throw PlatformApiException(Kind.NETWORK, e.message ?: "Network failure", e)
        }

    /**
     * JSON null, objects and arrays all read as absent.
     */
    private fun JsonObject.str(name: String): String? =
        (this[name] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.contentOrNull

    /**
     * Numbers pass through their text, so both 20 and "20" give 20.0, while true gives null and is
     * treated as missing.
     */
    private fun JsonObject.num(name: String): Double? = str(name)?.toDoubleOrNull()

    private fun missingField(name: String): Nothing =
        throw PlatformApiException(Kind.SERVER, "Platform response missing $name")

    companion object {
        /** The one OkHttp client (connection pool, dispatcher) that every API client shares by default. */
        val sharedClient: OkHttpClient by lazy { OkHttpClient() }

        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}
