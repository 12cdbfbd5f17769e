/*
 * Implements the portal client over HTTP. Each public call builds a URL under the trimmed base URL
 * and sends it through getJson or sendJson with a bearer token. The response goes to exchange,
 * which turns non-2xx codes into PlatformApiException kinds and parses the body as a JSON object.
 * The typed accessors str, dbl, int and bool return null for absent, JSON null or unparseable
 * values, and each mapper then either picks a default or calls missingField, which throws a SERVER
 * error. Token minting is the one call without a bearer header and has its own error mapping.
 */
package com.zalnetra.platformapi

import com.zalnetra.platformapi.PlatformApiException.Kind
import java.io.IOException
import java.net.URLEncoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * OkHttp + kotlinx.serialization implementation of [PortalApi]. Portal errors
 * map to [PlatformApiException] kinds: 401 → TOKEN_EXPIRED,
 * 503 → TEMPORARILY_UNAVAILABLE, 429 → RATE_LIMITED, everything else SERVER.
 */
public class OkHttpPortalApi(
    baseUrl: String,
    private val client: OkHttpClient = OkHttpPlatformApi.sharedClient,
) : PortalApi {

    private val baseUrl = baseUrl.trimEnd('/')

    // ----- Auth -----

    override fun mintToken(sipUsername: String, sipPassword: String): String {
        // The JSON is assembled by hand, and jsonQuote escapes each credential, so a quote or
        // backslash in a password cannot break the object.
        val json = """{"username":${jsonQuote(sipUsername)},"password":${jsonQuote(sipPassword)}}"""
        val request = Request.Builder()
            .url("$baseUrl/api/v1/portal/sip-session")
            .post(json.toRequestBody(JSON_MEDIA_TYPE))
            .build()

        // use closes the response, and so its body, on every exit path, including the throws
        // inside the block.
        execute(request).use { response ->
            val text = response.body.string()
            // The body is read before the status check so that error responses can still supply a
            // server message.
            if (!response.isSuccessful) {
                throw mapMintError(response.code, text)
            }
            // A success with no string "token" field, or a body that is not a JSON object, is
            // reported as SERVER rather than returning an empty token.
            return parseObject(text)?.str("token")
                ?: throw PlatformApiException(Kind.SERVER, "Token response missing token")
        }
    }

    /**
     * Login failures map differently from other portal calls: 401 means BAD_CODE and 403 means
     * ACCOUNT_BLOCKED, whereas mapPortalError treats 401 as TOKEN_EXPIRED.
     */
    private fun mapMintError(httpCode: Int, body: String): PlatformApiException {
        val kind = when (httpCode) {
            401 -> Kind.BAD_CODE
            403 -> Kind.ACCOUNT_BLOCKED
            429 -> Kind.RATE_LIMITED
            503 -> Kind.TEMPORARILY_UNAVAILABLE
            else -> Kind.SERVER
        }
        // A server message wins if one exists. Otherwise takeIf keeps "HTTP <code>" for any code
        // but 401, and a 401 falls through to "invalid_credentials". For example, a 403 with an
        // empty body gives the message "HTTP 403".
        return PlatformApiException(kind, errorMessage(body) ?: "HTTP $httpCode".takeIf { httpCode != 401 }
            ?: "invalid_credentials")
    }

    // ----- Reads -----

    override fun me(token: String): PortalMe {
        // Every profile field is optional here; only minTopup and needsDetails get defaults (10.0
        // and false), so a sparse object still yields a PortalMe.
        val o = getJson("/api/v1/portal/me", token)
        return PortalMe(
            displayName = o.str("displayName"),
            phone = o.str("phone"),
            accountNumber = o.str("accountNumber"),
            mpesaAccount = o.str("mpesaAccount"),
            paybill = o.str("paybill"),
            currency = o.str("currency"),
            minTopup = o.dbl("minTopup") ?: 10.0,
            email = o.str("email"),
            needsDetails = o.bool("needsDetails") ?: false,
        )
    }

    /**
     * With fresh set, the query "?fresh=1" is appended; otherwise the plain path is used.
     */
    override fun balance(token: String, fresh: Boolean): PortalBalance {
        val path = "/api/v1/portal/balance" + if (fresh) "?fresh=1" else ""
        val o = getJson(path, token)
        return PortalBalance(
            balance = o.dbl("balance") ?: missingField("balance"),
            currency = o.str("currency") ?: missingField("currency"),
        )
    }

    override fun paymentMethods(token: String): PaymentMethods {
        val o = getJson("/api/v1/portal/payment-methods", token)
        // Each method may be reported as a boolean, array or object, and asAvailability reduces it
        // to a flag; an absent key means unavailable.
        return PaymentMethods(
            mpesa = o["mpesa"]?.asAvailability() ?: false,
            card = o["card"]?.asAvailability() ?: false,
        )
    }

    override fun payments(token: String, limit: Int): List<PortalPayment> {
        // limit is placed into the query as given, without a range check.
        val o = getJson("/api/v1/portal/payments?limit=$limit", token)
        // The array itself is required; an object without "payments" throws rather than returning
        // an empty list.
        val array = o["payments"] as? JsonArray ?: missingField("payments")
        // Every entry must be an object with all six fields, and one bad entry fails the whole
        // list.
        return array.mapObjects("payments") { p ->
            PortalPayment(
                reference = p.str("reference") ?: missingField("reference"),
                provider = p.str("provider") ?: missingField("provider"),
                amount = p.dbl("amount") ?: missingField("amount"),
                currency = p.str("currency") ?: missingField("currency"),
                status = p.str("status") ?: missingField("status"),
                createdAt = p.str("createdAt") ?: missingField("createdAt"),
            )
        }
    }

    override fun recentCalls(token: String, limit: Int): List<PortalCallRecord> {
        val o = getJson("/api/v1/portal/calls/recent?limit=$limit", token)
        val array = o["calls"] as? JsonArray ?: missingField("calls")
        return array.mapObjects("calls") { c ->
            PortalCallRecord(
                callDate = c.str("callDate") ?: missingField("callDate"),
                dst = c.str("dst") ?: missingField("dst"),
                billsec = c.dbl("billsec")?.toInt() ?: missingField("billsec"),
                disposition = c.str("disposition") ?: missingField("disposition"),
                direction = c.str("direction") ?: missingField("direction"),
                priceUsd = c.dbl("priceUsd"),
            )
        }
    }

    override fun fx(token: String): PortalFx {
        val o = getJson("/api/v1/portal/fx", token)
        // limits is optional; when absent, both maxima fall back to 0.0 and mpesaMin stays null.
        val limits = o["limits"] as? JsonObject
        val base = o.str("base") ?: missingField("base")

        // A missing currencies array gives an empty list, but an entry without a code still
        // throws.
        val currencies = (o["currencies"] as? JsonArray).orEmpty().mapObjects("currencies") { c ->
            FxCurrency(
                code = c.str("code") ?: missingField("currencies[].code"),
                rateToUsd = c.dbl("rateToUsd"),
                symbol = c.str("symbol").orEmpty(),
            )
        }

        // preferred is null when absent; when present, its method is required and its currency is
        // not.
        val preferred = (o["preferred"] as? JsonObject)?.let { p ->
            FxPreferred(
                method = p.str("method") ?: missingField("preferred.method"),
                currency = p.str("currency"),
            )
        }

        return PortalFx(
            base = base,
            currencies = currencies,
            suggested = o.str("suggested").orEmpty(),
            preferred = preferred,
            limits = FxLimits(
                mpesaMax = limits?.dbl("mpesaMax") ?: 0.0,
                cardMax = limits?.dbl("cardMax") ?: 0.0,
                mpesaMin = limits?.dbl("mpesaMin"),
            ),
        )
    }

    override fun callSummary(token: String, days: Int): PortalCallSummary {
        val root = getJson("/api/v1/portal/calls/summary?days=$days", token)
        // The figures sit under a nested "summary" object, which is required; every count inside
        // defaults to 0.
        val s = root["summary"] as? JsonObject ?: missingField("summary")

        // A missing byDisposition or peakHours array yields an empty list, and a missing count or
        // hour becomes 0.
        val byDisposition = (s["byDisposition"] as? JsonArray).orEmpty().mapObjects("byDisposition") { d ->
            DispositionCount(
                disposition = d.str("disposition") ?: missingField("byDisposition[].disposition"),
                count = d.int("count") ?: 0,
            )
        }
        val peakHours = (s["peakHours"] as? JsonArray).orEmpty().mapObjects("peakHours") { h ->
            PeakHour(hour = h.int("hour") ?: 0, count = h.int("count") ?: 0)
        }

        return PortalCallSummary(
            windowDays = s.int("windowDays") ?: 0,
            totalCalls = s.int("totalCalls") ?: 0,
            answered = s.int("answered") ?: 0,
            totalMinutes = s.int("totalMinutes") ?: 0,
            totalSpendUsd = s.dbl("totalSpendUsd") ?: 0.0,
            avgDurationSec = s.int("avgDurationSec") ?: 0,
            activeDays = s.int("activeDays") ?: 0,
            byDisposition = byDisposition,
            peakHours = peakHours,
        )
    }

    override fun announcements(token: String): List<PortalAnnouncement> {
        val o = getJson("/api/v1/portal/announcements", token)
        // Each announcement needs an id and title; tone defaults to "info" and the call-to-action
        // fields stay nullable.
        val array = o["announcements"] as? JsonArray ?: missingField("announcements")
        return array.mapObjects("announcements") { a ->
            PortalAnnouncement(
                id = a.str("id") ?: missingField("announcements[].id"),
                title = a.str("title") ?: missingField("announcements[].title"),
                body = a.str("body").orEmpty(),
                ctaLabel = a.str("ctaLabel"),
                ctaHref = a.str("ctaHref"),
                tone = a.str("tone") ?: "info",
            )
        }
    }

    override fun referral(token: String): PortalReferral {
        val o = getJson("/api/v1/portal/referral", token)
        // With no rewards object, both reward figures default to zero.
        val rewards = o["rewards"] as? JsonObject
        return PortalReferral(
            code = o.str("code") ?: missingField("code"),
            shareUrl = o.str("shareUrl").orEmpty(),
            signups = o.int("signups") ?: 0,
            rewards = ReferralRewards(
                bonusCount = rewards?.int("bonusCount") ?: 0,
                totalBonusUsd = rewards?.dbl("totalBonusUsd") ?: 0.0,
            ),
        )
    }

    override fun preferences(token: String): PortalPreferences =
        getJson("/api/v1/portal/preferences", token).toPreferences()

    override fun updatePreferences(
        token: String,
        lowBalanceEnabled: Boolean?,
        lowBalanceThresholdUsd: Double?,
        resetThreshold: Boolean,
        channels: List<String>?,
        marketingOptIn: Boolean?,
    ): PortalPreferences {
        // Only the arguments that were given are sent, so the PATCH changes just those settings;
        // if none are given, jsonBody returns null and an empty body is sent.
        val body = jsonBody {
            putIfNotNull("lowBalanceEnabled", lowBalanceEnabled)
            // Reset wins over a set value and is sent as an explicit JSON null.
            when {
                // JsonNull is written explicitly so that the key is present with a null value,
                // which is how a reset is distinguished from leaving the threshold unchanged.
                resetThreshold -> put("lowBalanceThresholdUsd", JsonNull)
                lowBalanceThresholdUsd != null ->
                    put("lowBalanceThresholdUsd", JsonPrimitive(lowBalanceThresholdUsd))
            }
            if (channels != null) {
                // A non-null empty list is still sent as [], which differs from omitting channels.
                put("channels", JsonArray(channels.map { JsonPrimitive(it) }))
            }
            putIfNotNull("marketingOptIn", marketingOptIn)
        }
        return sendJson("PATCH", "/api/v1/portal/preferences", token, body).toPreferences()
    }

    /**
     * Defaults apply when the server omits a field: alerts enabled, threshold 0.0, threshold
     * treated as default, no marketing. Non-string channel entries are kept by their text content,
     * and nested arrays or objects are dropped.
     */
    private fun JsonObject.toPreferences(): PortalPreferences = PortalPreferences(
        lowBalanceEnabled = bool("lowBalanceEnabled") ?: true,
        lowBalanceThresholdUsd = dbl("lowBalanceThresholdUsd") ?: 0.0,
        thresholdIsDefault = bool("thresholdIsDefault") ?: true,
        channels = (this["channels"] as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.contentOrNull },
        marketingOptIn = bool("marketingOptIn") ?: false,
    )

    // ----- Top-up -----

    override fun topupMpesa(token: String, amount: Double, phone: String?): MpesaTopup {
        // amount is always present and phone only when given.
        val body = jsonBody {
            put("amount", JsonPrimitive(amount))
            putIfNotNull("phone", phone)
        }
        val o = sendJson("POST", "/api/v1/portal/topup/mpesa", token, body)
        return MpesaTopup(
            paymentReference = o.str("paymentReference") ?: missingField("paymentReference"),
            customerMessage = o.str("customerMessage").orEmpty(),
        )
    }

    override fun paymentStatus(token: String, reference: String): PortalPaymentStatus {
        // The reference becomes a single path segment through urlSegment, so a "/" in it cannot
        // change the route.
        val o = getJson("/api/v1/portal/payments/${urlSegment(reference)}", token)
        return PortalPaymentStatus(
            status = o.str("status") ?: missingField("status"),
            amount = o.dbl("amount") ?: 0.0,
            currency = o.str("currency").orEmpty(),
            failureReason = o.str("failureReason"),
        )
    }

    override fun stripeIntent(token: String, amount: Double, currency: String?): StripeIntent {
        // currency is omitted when null.
        val body = jsonBody {
            put("amount", JsonPrimitive(amount))
            putIfNotNull("currency", currency)
        }
        val o = sendJson("POST", "/api/v1/portal/topup/stripe/intent", token, body)
        return StripeIntent(
            clientSecret = o.str("clientSecret") ?: missingField("clientSecret"),
            paymentReference = o.str("paymentReference") ?: missingField("paymentReference"),
        )
    }

    override fun confirmStripe(token: String, paymentReference: String): String {
        val body = jsonBody { put("paymentReference", JsonPrimitive(paymentReference)) }
        val o = sendJson("POST", "/api/v1/portal/topup/stripe/confirm", token, body)
        // Returns the raw status string from the server without interpreting it.
        return o.str("status") ?: missingField("status")
    }

    override fun autoTopup(token: String): AutoTopup =
        getJson("/api/v1/portal/auto-topup", token).toAutoTopup()

    override fun updateAutoTopup(
        token: String,
        enabled: Boolean?,
        thresholdUsd: Double?,
        amountUsd: Double?,
        paymentMethodId: String?,
    ): AutoTopup {
        // Each setting is sent only when non-null, so with all four null the request has no body.
        val body = jsonBody {
            putIfNotNull("enabled", enabled)
            putIfNotNull("thresholdUsd", thresholdUsd)
            putIfNotNull("amountUsd", amountUsd)
            putIfNotNull("paymentMethodId", paymentMethodId)
        }
        return sendJson("PATCH", "/api/v1/portal/auto-topup", token, body).toAutoTopup()
    }

    override fun autoTopupSetupIntent(token: String): String {
        // No payload is sent; sendJson substitutes an empty body for the POST.
        val o = sendJson("POST", "/api/v1/portal/auto-topup/setup-intent", token, body = null)
        return o.str("clientSecret") ?: missingField("clientSecret")
    }

    /**
     * DELETE may answer with an empty body, which exchange turns into an empty object; toAutoTopup
     * then reports everything as false or null.
     */
    override fun removeAutoTopupCard(token: String): AutoTopup =
        sendJson("DELETE", "/api/v1/portal/auto-topup/card", token, body = null).toAutoTopup()

    /**
     * Unlike the others, thresholdUsd and amountUsd have no default and stay null when unset.
     */
    private fun JsonObject.toAutoTopup(): AutoTopup = AutoTopup(
        available = bool("available") ?: false,
        enabled = bool("enabled") ?: false,
        thresholdUsd = dbl("thresholdUsd"),
        amountUsd = dbl("amountUsd"),
        hasCard = bool("hasCard") ?: false,
        maxAmountUsd = dbl("maxAmountUsd") ?: 0.0,
    )

    // ----- Supportability -----

    override fun updateProfile(token: String, fullName: String?, email: String?): PortalProfile {
        val body = jsonBody {
            // The full name is sent as displayName and also split into
            // first name and the remaining words as last name.
            if (fullName != null) {
                // Words are split on runs of whitespace after trimming. For example "  First
                // Middle Last " sends displayName "First  Middle Last" with its inner spacing
                // kept, firstName "First" and lastName "Middle Last". A blank name sends three
                // empty strings.
                val trimmed = fullName.trim()
                put("displayName", JsonPrimitive(trimmed))
                val parts = trimmed.split(Regex("\\s+")).filter { it.isNotEmpty() }
                put("firstName", JsonPrimitive(parts.firstOrNull().orEmpty()))
                put("lastName", JsonPrimitive(parts.drop(1).joinToString(" ")))
            }
            // The email is trimmed before sending and omitted when null.
            putIfNotNull("email", email?.trim())
        }
        val o = sendJson("PATCH", "/api/v1/portal/profile", token, body)
        return PortalProfile(
            displayName = o.str("displayName"),
            firstName = o.str("firstName"),
            lastName = o.str("lastName"),
            email = o.str("email"),
            region = o.str("region"),
        )
    }

    override fun supportChat(token: String, messages: List<SupportChatMessage>): SupportChatReply {
        val body = jsonBody {
            // Messages are sent in list order, each as an object with role and content.
            put("messages", JsonArray(messages.map { m ->
                JsonObject(mapOf(
                    "role" to JsonPrimitive(m.role),
                    "content" to JsonPrimitive(m.content),
                ))
            }))
        }
        val o = sendJson("POST", "/api/v1/portal/support/chat", token, body)
        return SupportChatReply(
            reply = o.str("reply") ?: missingField("reply"),
            escalated = o.bool("escalated") ?: false,
            escalationFailed = o.bool("escalationFailed") ?: false,
        )
    }

    override fun supportTickets(token: String): List<SupportTicket> {
        val o = getJson("/api/v1/portal/support/tickets", token)
        val array = o["tickets"] as? JsonArray ?: missingField("tickets")
        // toTicket gets the prefix "tickets[]", so an error names the array entry that lacked an
        // id.
        return array.mapObjects("tickets") { it.toTicket("tickets[]") }
    }

    override fun supportTicket(token: String, id: String): SupportTicketDetail {
        val o = getJson("/api/v1/portal/support/tickets/${urlSegment(id)}", token)
        val t = o["ticket"] as? JsonObject ?: missingField("ticket")
        // The detail response carries the ticket object under "ticket", and its description is
        // read from that same object.
        val ticket = t.toTicket("ticket")
        return SupportTicketDetail(
            ticket = ticket,
            description = t.str("description"),
            events = (o["events"] as? JsonArray).orEmpty().mapObjects("events") { e ->
                SupportTicketEvent(
                    id = e.str("id") ?: missingField("events[].id"),
                    kind = e.str("kind").orEmpty(),
                    author = e.str("author"),
                    body = e.str("body"),
                    createdAt = e.str("createdAt").orEmpty(),
                )
            },
        )
    }

    override fun contactLookup(token: String, hashes: List<String>): Set<String> {
        // An empty list returns at once without a network call.
        if (hashes.isEmpty()) return emptySet()
        val body = jsonBody { put("hashes", JsonArray(hashes.map { JsonPrimitive(it) })) }
        val o = sendJson("POST", "/api/v1/portal/contacts/lookup", token, body)
        val matches = o["matches"] as? JsonArray ?: missingField("matches")
        // Non-primitive matches are dropped, and duplicates collapse into the set.
        return matches.mapNotNull { (it as? JsonPrimitive)?.content }.toSet()
    }

    override fun createSupportTicket(token: String, subject: String, description: String?): SupportTicket {
        val body = jsonBody {
            put("subject", JsonPrimitive(subject))
            putIfNotNull("description", description)
        }
        // The created ticket comes back under "ticket"; the rest of the response is ignored.
        val o = (sendJson("POST", "/api/v1/portal/support/tickets", token, body)["ticket"] as? JsonObject)
            ?: missingField("ticket")
        return o.toTicket("ticket")
    }

    override fun replySupportTicket(token: String, id: String, body: String): TicketRef {
        val payload = jsonBody { put("body", JsonPrimitive(body)) }
        // Both reply and close return only the id and status of the ticket, not the full record.
        val o = (sendJson("POST", "/api/v1/portal/support/tickets/${urlSegment(id)}/reply", token, payload)["ticket"] as? JsonObject)
            ?: missingField("ticket")
        return o.toTicketRef()
    }

    override fun closeSupportTicket(token: String, id: String): TicketRef {
        val o = (sendJson("POST", "/api/v1/portal/support/tickets/${urlSegment(id)}/close", token, null)["ticket"] as? JsonObject)
            ?: missingField("ticket")
        return o.toTicketRef()
    }

    override fun deletionStatus(token: String): DeletionStatus {
        val o = getJson("/api/v1/portal/account/deletion", token)
        return DeletionStatus(
            request = (o["request"] as? JsonObject)?.toDeletionRequest(),
            graceDays = o.int("graceDays") ?: 0,
        )
    }

    override fun requestDeletion(token: String, reason: String?): DeletionRequest {
        // With no reason, the POST goes out with an empty body.
        val body = jsonBody { putIfNotNull("reason", reason) }
        val o = (sendJson("POST", "/api/v1/portal/account/deletion", token, body)["request"] as? JsonObject)
            ?: missingField("request")
        return o.toDeletionRequest()
    }

    override fun cancelDeletion(token: String) {
        // The response is discarded; only a non-2xx status or a network failure reaches the
        // caller, as an exception.
        sendJson("POST", "/api/v1/portal/account/deletion/cancel", token, null)
    }

    /**
     * prefix is used only to name the missing id in the error message; the other fields default to
     * empty text.
     */
    private fun JsonObject.toTicket(prefix: String): SupportTicket = SupportTicket(
        id = str("id") ?: missingField("$prefix.id"),
        subject = str("subject").orEmpty(),
        status = str("status").orEmpty(),
        source = str("source").orEmpty(),
        createdAt = str("createdAt").orEmpty(),
        updatedAt = str("updatedAt").orEmpty(),
    )

    private fun JsonObject.toTicketRef(): TicketRef = TicketRef(
        id = str("id") ?: missingField("ticket.id"),
        status = str("status").orEmpty(),
    )

    private fun JsonObject.toDeletionRequest(): DeletionRequest = DeletionRequest(
        id = str("id") ?: missingField("request.id"),
        status = str("status").orEmpty(),
        requestedAt = str("requestedAt").orEmpty(),
        graceUntil = str("graceUntil").orEmpty(),
        completedAt = str("completedAt"),
    )

    // ----- Transport -----

    private fun getJson(pathAndQuery: String, token: String): JsonObject {
        // Reads use GET, and exchange does not accept an empty success body, so a blank 200 throws
        // "Unparseable portal response".
        val request = Request.Builder()
            .url("$baseUrl$pathAndQuery")
            .header("Authorization", "Bearer $token")
            .get()
            .build()
        return exchange(request)
    }

    private fun sendJson(method: String, pathAndQuery: String, token: String, body: String?): JsonObject {
        // OkHttp requires a body for POST and PATCH, so a null payload becomes a zero-length body
        // with no content type.
        val requestBody = body?.toRequestBody(JSON_MEDIA_TYPE) ?: EMPTY_BODY
        val request = Request.Builder()
            .url("$baseUrl$pathAndQuery")
            .header("Authorization", "Bearer $token")
            .method(method, requestBody)
            .build()
        // Write calls may return a blank success body, such as a 204, which is treated as an empty
        // object.
        return exchange(request, allowEmptyBody = true)
    }

    private fun exchange(request: Request, allowEmptyBody: Boolean = false): JsonObject {
        execute(request).use { response ->
            val text = response.body.string()
            if (!response.isSuccessful) {
                throw mapPortalError(response.code, text)
            }
            // A blank body is allowed only when the caller permits it; otherwise it falls through
            // and fails to parse.
            if (allowEmptyBody && text.isBlank()) return JsonObject(emptyMap())
            return parseObject(text)
                ?: throw PlatformApiException(Kind.SERVER, "Unparseable portal response")
        }
    }

    /**
     * Only 401, 429 and 503 get specific kinds; every other failure, including 4xx validation
     * errors, is reported as SERVER.
     */
    private fun mapPortalError(httpCode: Int, body: String): PlatformApiException {
        val kind = when (httpCode) {
            401 -> Kind.TOKEN_EXPIRED
            503 -> Kind.TEMPORARILY_UNAVAILABLE
            429 -> Kind.RATE_LIMITED
            else -> Kind.SERVER
        }
        return PlatformApiException(kind, errorMessage(body) ?: "HTTP $httpCode")
    }

    private fun execute(request: Request): Response =
        try {
            // This blocks the calling thread until the response headers arrive.
            client.newCall(request).execute()
        } catch (e: IOException) {
            // Only IOException becomes NETWORK, keeping the cause; any other exception from OkHttp
            // propagates unchanged.
            throw PlatformApiException(Kind.NETWORK, e.message ?: "Network failure", e)
        }

    /**
     * Any parse failure, and any valid JSON that is not an object, such as an array or a bare
     * string, yields null.
     */
    private fun parseObject(text: String): JsonObject? =
        try {
            Json.parseToJsonElement(text) as? JsonObject
        } catch (e: Exception) {
            null
        }

    /**
     * The message is taken from error.message, then error.code, then a top-level message; an
     * unparseable body gives null.
     */
    private fun errorMessage(body: String): String? =
        parseObject(body)?.let { o ->
            (o["error"] as? JsonObject)?.str("message")
                ?: (o["error"] as? JsonObject)?.str("code")
                ?: o.str("message")
        }

    // ----- Typed field access -----

    private fun JsonObject.str(name: String): String? =
        (this[name] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.contentOrNull

    /**
     * Numbers written as JSON strings are accepted too, so both 12.5 and "12.5" give 12.5; other
     * text gives null.
     */
    private fun JsonObject.dbl(name: String): Double? =
        (this[name] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.contentOrNull?.toDoubleOrNull()

    /**
     * Truncates toward zero, so 7.9 becomes 7 and -7.9 becomes -7.
     */
    private fun JsonObject.int(name: String): Int? = dbl(name)?.toInt()

    /**
     * Only exact "true" or "false" convert; "TRUE" or 1 give null.
     */
    private fun JsonObject.bool(name: String): Boolean? =
        (this[name] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.contentOrNull?.toBooleanStrictOrNull()

    private fun JsonArray?.orEmpty(): JsonArray = this ?: JsonArray(emptyList())

    /**
     * name only labels the error when an element is not an object.
     */
    private fun <T> JsonArray.mapObjects(name: String, body: (JsonObject) -> T): List<T> =
        map { element -> body(element as? JsonObject ?: missingField("$name[] entry")) }

    /**
     * Returns null instead of "{}" when nothing was put, and sendJson turns null into an empty
     * body.
     */
    private fun jsonBody(build: MutableMap<String, JsonElement>.() -> Unit): String? {
        val map = mutableMapOf<String, JsonElement>().apply(build)
        return if (map.isEmpty()) null else JsonObject(map).toString()
    }

    /**
     * The three overloads let callers pass nullable strings, booleans or doubles without wrapping
     * them at each call.
     */
    private fun MutableMap<String, JsonElement>.putIfNotNull(name: String, value: String?) {
        if (value != null) this[name] = JsonPrimitive(value)
    }

    private fun MutableMap<String, JsonElement>.putIfNotNull(name: String, value: Boolean?) {
        if (value != null) this[name] = JsonPrimitive(value)
    }

    private fun MutableMap<String, JsonElement>.putIfNotNull(name: String, value: Double?) {
        if (value != null) this[name] = JsonPrimitive(value)
    }

    /**
     * URLEncoder encodes a space as "+" and a literal plus as "%2B", so replacing "+" changes only
     * spaces; "a b/c" becomes "a%20b%2Fc".
     */
    private fun urlSegment(value: String): String =
        URLEncoder.encode(value, "UTF-8").replace("+", "%20")

    /** `true`, a non-empty array or a non-empty object count as available. */
    private fun JsonElement.asAvailability(): Boolean = when (this) {
        is JsonNull -> false
        is JsonPrimitive -> content == "true"
        is JsonArray -> isNotEmpty()
        is JsonObject -> isNotEmpty()
    }

    /**
     * The return type Nothing lets it stand on the right of ?: and still satisfy a non-null field.
     */
    private fun missingField(name: String): Nothing =
        throw PlatformApiException(Kind.SERVER, "Portal response missing $name")

    private fun jsonQuote(s: String): String {
        // The capacity covers the input plus the two quotes; escapes may grow the builder beyond
        // it.
        val sb = StringBuilder(s.length + 2).append('"')
        for (c in s) {
            when (c) {
                '"' -> sb.append("\\\"")
                '\\' -> sb.append("\\\\")
                else -> if (c.code < 0x20) sb.append("\\u%04x".format(c.code)) else sb.append(c)
            }
        }
        sb.append('"')
        return sb.toString()
    }

    /**
     * These values are created once and shared by every instance; an empty request body carries no
     * content, so sharing it across requests is harmless.
     */
    companion object {
        private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
        private val EMPTY_BODY = ByteArray(0).toRequestBody(null)
    }
}
