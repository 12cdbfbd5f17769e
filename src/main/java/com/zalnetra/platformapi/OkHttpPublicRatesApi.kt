/*
 * Fetches the published rates snapshot over HTTP and turns its JSON reply into a RatesSnapshot
 * with RateRow entries. rates builds the URL from the trimmed base and an optional encoded q
 * filter, and sends it through the execute extension, which turns transport errors into NETWORK
 * exceptions. The body is read before the status check, so failed replies go through mapRatesError
 * and errorMessage. Successful bodies are parsed with parseObject and read with the str, double
 * and bool helpers, and fail reports missing required fields as SERVER errors.
 */
package com.zalnetra.platformapi

import java.io.IOException
import java.net.URLEncoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * [PublicRatesApi] implementation over OkHttp: fetch the published-rates
 * snapshot from `GET /api/v1/rates`, optionally filtered by `q`.
 * No auth header is sent.
 */
public class OkHttpPublicRatesApi(
    baseUrl: String,
    private val client: OkHttpClient = OkHttpPlatformApi.sharedClient,
) : PublicRatesApi {

    private val baseUrl = baseUrl.trimEnd('/')

    @Throws(PlatformApiException::class)
    override fun rates(query: String?): RatesSnapshot {
        // A null query stays null, and "  " trims to "", so neither sends a filter.
        val q = query?.trim()
        val path = buildString {
            append("/api/v1/rates")
            // Optional search filter, sent only when non-blank after trimming.
            if (!q.isNullOrEmpty()) append("?q=").append(q.urlEncode())
        }
        val request = Request.Builder()
            .url("$baseUrl$path")
            .get()
            .build()
        // use closes the response on every path, including the throws inside the block.
        client.execute(request).use { resp ->
            val raw = resp.body.string()
            // The body is read first so that an error reply's JSON message can become the
            // exception text.
            if (!resp.isSuccessful) throw mapRatesError(resp.code, raw)
            // A body that is malformed or is valid JSON but not an object counts as a server
            // error.
            val root = parseObject(raw) ?: throw PlatformApiException(
                PlatformApiException.Kind.SERVER, "Unparseable rates response")
            // An absent or non-boolean published reads as false and an absent currency as USD,
            // while updatedAt and kesPerUsd stay null.
            return RatesSnapshot(
                published = root.bool("published") ?: false,
                updatedAt = root.str("updatedAt"),
                currency = root.str("currency") ?: "USD",
                kesPerUsd = root.double("kesPerUsd"),
                destinations = root.destinations(),
            )
        }
    }

    /** `destinations[]` -> [RateRow]; a missing required field is malformed. */
    @Throws(PlatformApiException::class)
    private fun JsonObject.destinations(): List<RateRow> =
        (this["destinations"] as? JsonArray)?.map { el ->
            val o = el as? JsonObject ?: fail("destinations[] entry")
            // An entry without name or a numeric usdPerMin fails the whole call, and an absent or
            // non-array destinations yields an empty list.
            RateRow(
                name = o.str("name") ?: fail("name"),
                country = o.str("country"),
                usdPerMin = o.double("usdPerMin") ?: fail("usdPerMin"),
                kesPerMin = o.double("kesPerMin"),
            )
        } ?: emptyList()

    private fun mapRatesError(httpCode: Int, body: String): PlatformApiException {
        // Example: 429 maps to RATE_LIMITED, while 404 or 500 map to SERVER.
        val kind = when (httpCode) {
            429 -> PlatformApiException.Kind.RATE_LIMITED
            503 -> PlatformApiException.Kind.TEMPORARILY_UNAVAILABLE
            else -> PlatformApiException.Kind.SERVER
        }
        // With no usable message in the body, a 500 yields the text "HTTP 500".
        return PlatformApiException(kind, errorMessage(body) ?: "HTTP $httpCode")
    }

    private fun OkHttpClient.execute(request: Request): Response =
        try {
            // Only IOException is wrapped, and other exceptions pass through unchanged.
            newCall(request).execute()
        } catch (e: IOException) {
            throw PlatformApiException(PlatformApiException.Kind.NETWORK, e.message ?: "Network failure", e)
        }

    private fun parseObject(text: String): JsonObject? = try {
        // Any parse exception becomes null.
        Json.parseToJsonElement(text) as? JsonObject
    } catch (@Suppress("SwallowedException") e: Exception) {
        null
    }

    /** `error.message`, falling back to `error.code`, then the top-level `message`. */
    private fun errorMessage(body: String): String? {
        val root = parseObject(body) ?: return null
        val error = root["error"] as? JsonObject
        return error?.str("message")
            ?: error?.str("code")
            ?: root.str("message")
    }

    /**
     * Non-primitive and JSON null values read as null, and a number yields its text, e.g. 5 gives
     * "5".
     */
    private fun JsonObject.str(name: String): String? = (this[name] as? JsonPrimitive)
        ?.takeIf { it !is JsonNull }?.content
    /**
     * Quoted numbers also parse, so "0.12" gives 0.12, and unparseable text gives null.
     */
    private fun JsonObject.double(name: String): Double? = (this[name] as? JsonPrimitive)
        ?.takeIf { it !is JsonNull }?.content?.toDoubleOrNull()
    /**
     * Only exact true or false map, so "TRUE" or 1 give null.
     */
    private fun JsonObject.bool(name: String): Boolean? = (this[name] as? JsonPrimitive)
        ?.takeIf { it !is JsonNull }?.content?.toBooleanStrictOrNull()

    /**
     * Returning Nothing lets this sit on the right of ?: in the row builder.
     */
    private fun fail(field: String): Nothing = throw PlatformApiException(
        PlatformApiException.Kind.SERVER, "Rates response missing $field")

    /**
     * Spaces become "+", so "kenya mobile" is sent as q=kenya+mobile.
     */
    private fun String.urlEncode() = URLEncoder.encode(this, "UTF-8")
}
