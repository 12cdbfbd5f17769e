/*
 * Answers each portal request for the given account by turning the path segments into a route key,
 * with payment and ticket ids replaced by "*", adding the method in front, and running the
 * matching branch, which reads or changes that account's preferences, profile, payments, tickets
 * or deletion request and returns JSON built with obj. An unmatched route throws HttpError 404,
 * and refused input throws HttpError 400. New payments and tickets get fresh ids and are added to
 * the account's lists, and later calls find them by scanning those lists. Payment and ticket lists
 * come back newest first. Timestamps come from the system clock as ISO strings cut to whole
 * seconds. Referral counts are fixed at zero, and the announcements and chat replies are fixed
 * text.
 */
package com.zalnetra.stubs

// Stands in for the portal API (/api/v1/portal/...): every path OkHttpPortalApi calls, answered
// from the signed-in account's state in Accounts. Billing is a stand-in: an M-Pesa or card payment
// stays pending (unpaid) until a test settles it through /stub/payments/{reference}.

import java.time.Instant
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.HttpUrl

class PortalRoutes(private val accounts: Accounts) {

    fun handle(method: String, s: List<String>, url: HttpUrl, body: JsonObject, a: Accounts.Account): JsonObject {
        // Ids in a path are matched as "*".
        val shape = when {
            s[0] == "payments" && s.size == 2 -> "payments/*"
            s.take(2) == listOf("support", "tickets") && s.size >= 3 -> (listOf("support/tickets/*") + s.drop(3)).joinToString("/")
            else -> s.joinToString("/")
        }
        val limit = url.queryParameter("limit")?.toInt() ?: 50
        return when ("$method $shape") {
            "GET me" -> me(a)
            "GET balance" -> obj("balance" to a.balanceUsd, "currency" to "USD")
            "GET payment-methods" -> obj("mpesa" to a.kenyan, "card" to true)
            "GET payments" -> obj("payments" to JsonArray(a.payments.asReversed().take(limit).map(::paymentJson)))
            "GET payments/*" -> paymentStatus(payment(a, s[1]))
            "GET fx" -> fx(a)
            "GET calls/recent" -> obj("calls" to JsonArray(a.calls.sortedByDescending { it.atMs }.take(limit).map { c ->
                obj("callDate" to iso(c.atMs), "dst" to c.dst, "billsec" to c.billsec, "disposition" to c.disposition,
                    "direction" to c.direction, "priceUsd" to c.priceUsd)
            }))
            "GET calls/summary" -> obj("summary" to summary(a, url.queryParameter("days")?.toInt() ?: 30))
            "GET announcements" -> obj("announcements" to JsonArray(announcements(a)))
            "GET referral" -> obj(
                "code" to a.referralCode,
                "shareUrl" to url.newBuilder().encodedPath("/r/${a.referralCode}").query(null).build().toString(),
                "signups" to 0,
                "rewards" to obj("bonusCount" to 0, "totalBonusUsd" to 0.0),
            )
            "GET preferences" -> JsonObject(a.preferences)
            "PATCH preferences" -> {
                for ((k, v) in body) when (k) {
                    "lowBalanceEnabled", "channels", "marketingOptIn" -> a.preferences[k] = v
                    // null resets the threshold to the default.
                    "lowBalanceThresholdUsd" -> {
                        a.preferences[k] = if (v is JsonNull) JsonPrimitive(Accounts.DEFAULT_THRESHOLD_USD) else v
                        a.preferences["thresholdIsDefault"] = JsonPrimitive(v is JsonNull)
                    }
                }
                JsonObject(a.preferences)
            }
            "PATCH profile" -> {
                // The server owns the details check: a blank name, or an e-mail that isn't one '@' with
                // text before it and a dot in the domain, is refused and nothing is stored.
                if (body.str("displayName")?.isBlank() == true || body.str("email")?.matches(Regex("[^@]+@[^@]+\\.[^@]+")) == false) {
                    throw HttpError(400, "invalid_profile")
                }
                for (k in listOf("displayName", "firstName", "lastName", "email")) body.str(k)?.let { a.profile[k] = it }
                obj(*a.profile.toList().toTypedArray(), "region" to region(a.phone))
            }
            "POST topup/mpesa" -> {
                if (!a.kenyan) throw HttpError(400, "mpesa_unavailable")
                val amount = amount(body)
                val phone = body.str("phone") ?: a.phone
                val p = newPayment(a, "ws_CO_" + Accounts.randomHex(8).uppercase(), "mpesa", amount, "KES")
                obj("paymentReference" to p.reference,
                    "customerMessage" to "Enter your M-Pesa PIN on $phone to pay KES ${amount.toLong()}.")
            }
            "POST topup/stripe/intent" -> {
                val currency = body.str("currency") ?: "USD"
                if (FX.none { it.first == currency }) throw HttpError(400, "unsupported_currency")
                val id = "pi_" + Accounts.randomHex(12)
                newPayment(a, id, "stripe", amount(body), currency)
                obj("clientSecret" to "${id}_secret_${Accounts.randomHex(12)}", "paymentReference" to id)
            }
            "POST topup/stripe/confirm" -> obj("status" to payment(a, body.need("paymentReference")).status)
            "GET auto-topup" -> JsonObject(a.autoTopup)
            "PATCH auto-topup" -> {
                for (k in listOf("enabled", "thresholdUsd", "amountUsd")) body[k]?.let { a.autoTopup[k] = it }
                if (!body.str("paymentMethodId").isNullOrBlank()) a.autoTopup["hasCard"] = JsonPrimitive(true)
                JsonObject(a.autoTopup)
            }
            "POST auto-topup/setup-intent" -> {
                if (a.cardSetupSucceeds) a.autoTopup["hasCard"] = JsonPrimitive(true)
                a.cardSetupSucceeds = false
                obj("clientSecret" to "seti_${Accounts.randomHex(12)}_secret_${Accounts.randomHex(12)}")
            }
            "DELETE auto-topup/card" -> {
                a.autoTopup["hasCard"] = JsonPrimitive(false)
                a.autoTopup["enabled"] = JsonPrimitive(false)
                JsonObject(a.autoTopup)
            }
            "POST support/chat" -> supportChat(a, body)
            "GET support/tickets" -> obj("tickets" to JsonArray(a.tickets.asReversed().map(::ticketJson)))
            "POST support/tickets" -> obj("ticket" to ticketJson(newTicket(a, body.need("subject"), body.str("description"), "portal")))
            "GET support/tickets/*" -> ticket(a, s[2]).let { t ->
                obj("ticket" to JsonObject(ticketJson(t) + obj("description" to t.description)), "events" to JsonArray(t.events))
            }
            "POST support/tickets/*/reply" -> ticket(a, s[2]).let { t ->
                t.status = "open"
                addEvent(t, "communication", a.phone, body.need("body"))
                obj("ticket" to obj("id" to t.id, "status" to t.status))
            }
            "POST support/tickets/*/close" -> ticket(a, s[2]).let { t ->
                t.status = "closed"
                addEvent(t, "status_change", "system", null)
                obj("ticket" to obj("id" to t.id, "status" to t.status))
            }
            "POST contacts/lookup" -> obj("matches" to JsonArray(
                accounts.registered((body["hashes"] as? JsonArray ?: throw HttpError(400, "missing hashes"))
                    .mapNotNull { (it as? JsonPrimitive)?.content }).map(::JsonPrimitive),
            ))
            "GET account/deletion" -> obj("request" to a.deletion, "graceDays" to GRACE_DAYS)
            "POST account/deletion" -> obj("request" to (a.deletion ?: obj(
                "id" to UUID.randomUUID().toString(),
                "status" to "pending",
                "requestedAt" to iso(now()),
                "graceUntil" to iso(now() + GRACE_DAYS * DAY_MS),
                "reason" to body.str("reason"),
            ).also { a.deletion = it }))
            "POST account/deletion/cancel" -> {
                a.deletion = null
                obj()
            }
            else -> throw HttpError(404, "not_found")
        }
    }

    private fun me(a: Accounts.Account): JsonObject {
        val name = a.profile["displayName"]
        val email = a.profile["email"]
        return obj(
            "displayName" to name,
            "phone" to a.phone,
            "accountNumber" to a.phone,
            "mpesaAccount" to a.phone.takeIf { a.kenyan },
            "paybill" to PAYBILL.takeIf { a.kenyan },
            "currency" to "USD",
            "minTopup" to MIN_TOPUP_KES,
            "email" to email,
            "needsDetails" to (name.isNullOrBlank() || email.isNullOrBlank()),
        )
    }

    private fun fx(a: Accounts.Account) = obj(
        "base" to "KES",
        "currencies" to JsonArray(FX.map { (code, usd, symbol) -> obj("code" to code, "rateToUsd" to usd, "symbol" to symbol) }),
        "suggested" to when (region(a.phone)) {
            "KE" -> "KES"
            "GB" -> "GBP"
            else -> "USD"
        },
        "limits" to obj("mpesaMax" to 150_000.0, "cardMax" to 500.0, "mpesaMin" to MIN_TOPUP_KES),
    )

    private fun summary(a: Accounts.Account, days: Int): JsonObject {
        val window = a.calls.filter { it.atMs >= now() - days * DAY_MS }
        val answered = window.filter { it.disposition == "ANSWERED" }
        return obj(
            "windowDays" to days,
            "totalCalls" to window.size,
            "answered" to answered.size,
            "totalMinutes" to (window.sumOf { it.billsec } + 59) / 60,
            "totalSpendUsd" to window.sumOf { it.priceUsd ?: 0.0 },
            "avgDurationSec" to if (answered.isEmpty()) 0 else answered.sumOf { it.billsec } / answered.size,
            "activeDays" to window.map { it.atMs / DAY_MS }.distinct().size,
            "byDisposition" to JsonArray(window.groupingBy { it.disposition }.eachCount().map { (d, n) -> obj("disposition" to d, "count" to n) }),
            "peakHours" to JsonArray(window.groupingBy { Instant.ofEpochMilli(it.atMs).atZone(ZoneOffset.UTC).hour }.eachCount()
                .entries.sortedByDescending { it.value }.map { (h, n) -> obj("hour" to h, "count" to n) }),
        )
    }

    private fun announcements(a: Accounts.Account) = listOfNotNull(
        obj("id" to "welcome-topup", "title" to "Top up to start calling", "body" to "Add credit by M-Pesa or card.",
            "ctaLabel" to "Top up", "ctaHref" to "/topup", "tone" to "promo").takeIf { a.balanceUsd <= 0.0 },
        obj("id" to "rates-malawi", "title" to "Cheaper calls to Malawi", "body" to "Malawi mobile rates dropped this week.",
            "ctaLabel" to "See rates", "ctaHref" to "/rates", "tone" to "info"),
    )

    /** The assistant: a plain answer, or, asked for a person, a ticket opened from the conversation. */
    private fun supportChat(a: Accounts.Account, body: JsonObject): JsonObject {
        val turns = (body["messages"] as? JsonArray ?: throw HttpError(400, "missing messages")).map { it as JsonObject }
        val question = turns.lastOrNull { it.str("role") == "user" }?.need("content") ?: throw HttpError(400, "no question")
        if (Regex("\\b(person|human|agent)\\b", RegexOption.IGNORE_CASE).containsMatchIn(question)) {
            val first = turns.first { it.str("role") == "user" }.need("content")
            val t = newTicket(a, first.take(60), turns.joinToString("\n") { "${it.str("role")}: ${it.str("content")}" }, "portal_chat")
            return obj("reply" to "I've opened ticket ${t.id.take(8)} for you; a person will answer you there.", "escalated" to true)
        }
        val reply = when {
            question.contains("balance", ignoreCase = true) -> "Your balance is $%.2f.".format(a.balanceUsd)
            question.contains("top", ignoreCase = true) -> "Top up from the Wallet tab by M-Pesa or card; credit shows once the payment completes."
            else -> "I can help with your balance, top-ups and calls. Ask for a person and I'll open a ticket."
        }
        return obj("reply" to reply)
    }

    private fun newTicket(a: Accounts.Account, subject: String, description: String?, source: String) =
        if (subject.isBlank()) throw HttpError(400, "missing subject")
        else Accounts.Ticket(UUID.randomUUID().toString(), subject, source, description, iso(now())).also { a.tickets += it }

    private fun addEvent(t: Accounts.Ticket, kind: String, author: String, body: String?) {
        t.updatedAt = iso(now())
        t.events += obj("id" to UUID.randomUUID().toString(), "kind" to kind, "author" to author, "body" to body, "createdAt" to t.updatedAt)
    }

    private fun ticket(a: Accounts.Account, id: String) = a.tickets.firstOrNull { it.id == id } ?: throw HttpError(404, "unknown_ticket")

    private fun ticketJson(t: Accounts.Ticket) = obj(
        "id" to t.id, "subject" to t.subject, "status" to t.status, "source" to t.source,
        "createdAt" to t.createdAt, "updatedAt" to t.updatedAt,
    )

    private fun newPayment(a: Accounts.Account, reference: String, provider: String, amount: Double, currency: String) =
        Accounts.Payment(reference, provider, amount, currency, iso(now())).also { a.payments += it }

    private fun payment(a: Accounts.Account, reference: String) =
        a.payments.firstOrNull { it.reference == reference } ?: throw HttpError(404, "unknown_payment")

    private fun paymentJson(p: Accounts.Payment) = obj(
        "reference" to p.reference, "provider" to p.provider, "amount" to p.amount, "currency" to p.currency,
        "status" to p.status, "createdAt" to p.createdAt,
    )

    private fun paymentStatus(p: Accounts.Payment) =
        obj("status" to p.status, "amount" to p.amount, "currency" to p.currency, "failureReason" to p.failureReason)

    private fun amount(body: JsonObject): Double =
        body.need("amount").toDouble().takeIf { it > 0 } ?: throw HttpError(400, "invalid_amount")

    private val Accounts.Account.kenyan get() = phone.startsWith("254")

    companion object {
        const val PREFIX = "/api/v1/portal/"
        private const val PAYBILL = "884350"
        private const val MIN_TOPUP_KES = 10.0
        private const val GRACE_DAYS = 14
        private const val DAY_MS = 24 * 60 * 60 * 1000L

        /** Code, USD per unit, symbol; KES is the base the M-Pesa amounts are in. */
        private val FX = listOf(
            Triple("KES", 1 / StubServer.KES_PER_USD, "KSh"),
            Triple("USD", 1.0, "$"),
            Triple("GBP", 1.27, "£"),
            Triple("EUR", 1.08, "€"),
        )

        fun usdPer(currency: String): Double = FX.first { it.first == currency }.second

        private fun region(phone: String) = when {
            phone.startsWith("254") -> "KE"
            phone.startsWith("265") -> "MW"
            phone.startsWith("44") -> "GB"
            phone.startsWith("1") -> "US"
            else -> null
        }

        private fun now() = System.currentTimeMillis()

        private fun iso(ms: Long) = Instant.ofEpochMilli(ms).truncatedTo(ChronoUnit.SECONDS).toString()
    }
}
