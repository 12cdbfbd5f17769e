package com.zalnetra.stubs

// Stands in for the server's account registry: the provisioned accounts (number, SIP credentials,
// install), their portal tokens, and each account's portal state (balance, payments, call records,
// settings, tickets). In memory; every method holds the registry's lock, and so does every HTTP
// request, so the signaling gateway may call these from its own threads.

import java.math.BigInteger
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class Accounts {

    class Account(val phone: String, val sipUsername: String) {
        var sipPassword = ""
        var installId = ""
        var webToken = ""

        /** HTTP date of the last provisioning: what reprovision compares If-Modified-Since with. */
        var lastModified = ""
        var balanceUsd = 0.0
        val referralCode = "ZAL" + randomHex(3).uppercase()
        val payments = mutableListOf<Payment>()
        val calls = mutableListOf<CallRecord>()

        /** displayName, firstName, lastName, email as the profile PATCH last set them. */
        val profile = mutableMapOf<String, String>()
        val preferences = mutableMapOf<String, JsonElement>(
            "lowBalanceEnabled" to JsonPrimitive(true),
            "lowBalanceThresholdUsd" to JsonPrimitive(DEFAULT_THRESHOLD_USD),
            "thresholdIsDefault" to JsonPrimitive(true),
            "channels" to JsonArray(listOf(JsonPrimitive("push"))),
            "marketingOptIn" to JsonPrimitive(false),
        )
        val autoTopup = mutableMapOf<String, JsonElement>(
            "available" to JsonPrimitive(true),
            "enabled" to JsonPrimitive(false),
            "thresholdUsd" to JsonNull,
            "amountUsd" to JsonNull,
            "hasCard" to JsonPrimitive(false),
            "maxAmountUsd" to JsonPrimitive(MAX_AUTO_TOPUP_USD),
        )
        val tickets = mutableListOf<Ticket>()
        var deletion: JsonObject? = null

        /** Set by a test (`/stub/accounts/{sipUsername}/fail`): the next portal calls answer this status. */
        var failStatus = 0
        var failCount = 0

        /** Set by a test (`/stub/accounts/{sipUsername}/phone-line`): a plain phone, not on the app, that its connected client stands for. */
        var phoneLine = false

        /** Set by a test (`/stub/accounts/{sipUsername}/card-setup`): the billing side saves the card of the next setup intent. */
        var cardSetupSucceeds = false
    }

    class Payment(
        val reference: String,
        val provider: String,
        val amount: Double,
        val currency: String,
        val createdAt: String,
    ) {
        /** pending (unpaid) until a test settles it: completed or failed. */
        var status = "pending"
        var failureReason: String? = null
    }

    data class CallRecord(
        val atMs: Long,
        val dst: String,
        val billsec: Int,
        val disposition: String,
        val direction: String,
        val priceUsd: Double?,
    )

    class Ticket(
        val id: String,
        val subject: String,
        val source: String,
        val description: String?,
        val createdAt: String,
    ) {
        var status = "open"
        var updatedAt = createdAt
        val events = mutableListOf<JsonObject>()
    }

    private val byPhone = HashMap<String, Account>()
    private val byUsername = HashMap<String, Account>()
    private val tokens = HashMap<String, Account>()

    /**
     * A new account for [phone] with random SIP credentials, or, when the number already has one,
     * fresh credentials for it: the install signed in before is then logged out on reprovision.
     */
    @Synchronized
    fun provision(phone: String): Account {
        val a = byPhone.getOrPut(phone) {
            Account(phone, "z" + randomHex(6)).also { byUsername[it.sipUsername] = it }
        }
        a.sipPassword = randomHex(16)
        a.installId = randomHex(8)
        a.webToken = randomHex(16)
        a.lastModified = DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.now().atZone(ZoneOffset.UTC))
        revokeTokens(a)
        return a
    }

    @Synchronized
    fun byPhone(phone: String): Account? = byPhone[phone]

    @Synchronized
    fun byUsername(sipUsername: String): Account? = byUsername[sipUsername]

    /** The account whose current SIP credentials these are. */
    @Synchronized
    fun byCredentials(sipUsername: String, sipPassword: String): Account? =
        byUsername[sipUsername]?.takeIf { it.sipPassword == sipPassword }

    @Synchronized
    fun mintToken(account: Account): String = randomHex(16).also { tokens[it] = account }

    @Synchronized
    fun byToken(token: String): Account? = tokens[token]

    /** Forgets the account's portal tokens: its next portal call answers 401. */
    @Synchronized
    fun revokeTokens(account: Account) {
        tokens.values.removeAll { it === account }
    }

    /**
     * Writes a call record (a CDR) on [account]'s history, as the signaling part does when a call
     * ends: [dst] is the other party's number, [direction] "out" or "in", [disposition] ANSWERED,
     * NO ANSWER, BUSY or FAILED. A price is taken off the balance.
     */
    @Synchronized
    fun recordCall(
        account: Account,
        dst: String,
        direction: String,
        disposition: String,
        billsec: Int,
        priceUsd: Double? = null,
        atMs: Long = System.currentTimeMillis(),
    ) {
        account.calls += CallRecord(atMs, dst, billsec, disposition, direction, priceUsd)
        if (priceUsd != null) account.balanceUsd -= priceUsd
    }

    /** Moves [account]'s call records [days] back, as if they had been made then. */
    @Synchronized
    fun backdateCalls(account: Account, days: Long) {
        account.calls.replaceAll { it.copy(atMs = it.atMs - days * 86_400_000) }
    }

    /** Which of [hashes] are provisioned numbers on the app (no phone line), hashed as the app's ContactHash does. */
    @Synchronized
    fun registered(hashes: Collection<String>): Set<String> {
        val known = byPhone.values.filterNot { it.phoneLine }.mapTo(HashSet()) { sha256Hex("+${it.phone}") }
        return hashes.filterTo(LinkedHashSet()) { it in known }
    }

    @Synchronized
    fun payment(reference: String): Pair<Account, Payment>? =
        byPhone.values.firstNotNullOfOrNull { a -> a.payments.firstOrNull { it.reference == reference }?.let { a to it } }

    companion object {
        const val DEFAULT_THRESHOLD_USD = 2.0
        const val MAX_AUTO_TOPUP_USD = 100.0
        private val random = SecureRandom()

        fun randomHex(bytes: Int): String = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }

        fun sha256Hex(text: String): String =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

        /** The leading zero bits of sha256([text]). */
        fun zeroBits(text: String): Int =
            256 - BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.toByteArray())).bitLength()
    }
}
