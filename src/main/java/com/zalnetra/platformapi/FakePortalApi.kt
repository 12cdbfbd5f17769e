/*
 * Implements each PortalApi call in memory. Every override first calls maybeFail, so a seeded
 * failNext exception aborts exactly one call; otherwise the call returns either fixed literal data
 * or one of the public mutable fields. The fields preferences, autoTopup, profile, tickets and
 * deletionRequest are shared state: update calls merge their arguments into them, and later read
 * calls return what was stored, so a test can update and then read back the change. Tests can also
 * assign these fields directly before calling. The class is open, so a subclass can override
 * single calls.
 */
package com.zalnetra.platformapi

/**
 * In-memory [PortalApi] for tests + off-device development — the mirror of
 * [FakePlatformApi] for the user portal. No network. Seed the
 * fields to the scenario under test; [failNext] makes the next call throw a
 * [PlatformApiException] so error paths are testable.
 *
 * Defaults look like a real account: balance 5.0 USD, M-Pesa and Stripe
 * available, a mix of completed, failed and refunded payments, one
 * in-progress ticket.
 */
open class FakePortalApi : PortalApi {

    /** If set, the next call throws this exactly once, then clears. */
    var failNext: PlatformApiException? = null

    /**
     * Backing state for preferences() and updatePreferences. thresholdIsDefault starts true
     * because the starting threshold is DEFAULT_THRESHOLD_USD.
     */
    var preferences: PortalPreferences = PortalPreferences(
        lowBalanceEnabled = true,
        lowBalanceThresholdUsd = DEFAULT_THRESHOLD_USD,
        thresholdIsDefault = true,
        channels = listOf("push"),
        marketingOptIn = false,
    )

    /** What [paymentStatus] reports, whatever reference it's asked about. */
    var paymentStatus: PortalPaymentStatus = PortalPaymentStatus(status = "completed", amount = 100.0, currency = "KES", null)
    /**
     * Read by autoTopup() and replaced by updateAutoTopup and removeAutoTopupCard, which both
     * return the newly stored value.
     */
    var autoTopup: AutoTopup = AutoTopup(true, false, null, null, false, 50.0)
    /**
     * Starts from PortalProfile's defaults, and only updateProfile replaces it.
     */
    var profile: PortalProfile = PortalProfile()
    /**
     * supportTickets returns a copy of this list, supportTicket, replySupportTicket and
     * closeSupportTicket search it by id, and createSupportTicket prepends to it. If the list is
     * emptied, supportTicket throws NoSuchElementException, because its fallback calls first().
     */
    val tickets: MutableList<SupportTicket> = mutableListOf(
        SupportTicket(
            id = "11111111-1111-4111-8111-111111111111",
            subject = "Top-up not credited",
            status = "in_progress",
            source = "portal",
            createdAt = "2026-08-02T08:00:00Z",
            updatedAt = "2026-08-02T09:30:00Z",
        )
    )

    /**
     * What [contactLookup] reports as registered. Tests may also assign a
     * non-hash token here deliberately to pin down how a caller treats
     * whatever id the server returned — this fake itself doesn't validate
     * what a token looks like.
     */
    var zalnetraHashes: Set<String> = emptySet()

    /**
     * Clears failNext before throwing, so the failure fires only once and the following call
     * succeeds unless a test sets it again.
     */
    private fun maybeFail() {
        failNext?.let { failNext = null; throw it }
    }

    /**
     * Ignores the credentials. No method in this class checks the token it is given.
     */
    override fun mintToken(sipUsername: String, sipPassword: String): String {
        maybeFail()
        return "fake-portal-token"
    }

    override fun me(token: String): PortalMe {
        maybeFail()
        return PortalMe(
            displayName = null,
            phone = "254712345678",
            accountNumber = "254203000001",
            mpesaAccount = "254712345678",
            paybill = "884350",
            currency = "USD",
            minTopup = 10.0,
        )
    }

    /**
     * fresh is ignored, and the balance stays 5.0 whatever top-ups or payments are made through
     * this object.
     */
    override fun balance(token: String, fresh: Boolean): PortalBalance {
        maybeFail()
        return PortalBalance(balance = 5.0, currency = "USD")
    }

    override fun paymentMethods(token: String): PaymentMethods {
        maybeFail()
        return PaymentMethods(mpesa = true, card = true)
    }

    /**
     * limit is ignored, so the list always has these four entries, newest first.
     */
    override fun payments(token: String, limit: Int): List<PortalPayment> {
        maybeFail()
        return listOf(
            PortalPayment("SFC1XYZ", "mpesa", 3.87, "USD", "completed", "2026-08-01T09:15:00Z"),
            PortalPayment("SFC2ABC", "mpesa", 7.74, "USD", "failed", "2026-07-28T14:40:00Z"),
            PortalPayment("pi_ref", "stripe", 5.00, "USD", "refunded", "2026-07-25T11:05:00Z"),
            PortalPayment("pi_abc", "stripe", 10.00, "USD", "completed", "2026-07-20T18:02:00Z"),
        )
    }

    /**
     * limit is ignored, and the unanswered inbound call carries a null charge.
     */
    override fun recentCalls(token: String, limit: Int): List<PortalCallRecord> {
        maybeFail()
        return listOf(
            PortalCallRecord("2026-08-03T19:58:00Z", "254700000001", 64, "ANSWERED", "out", 0.11),
            // A missed call: inbound and unanswered.
            PortalCallRecord("2026-08-03T18:10:00Z", "254711000000", 0, "NO ANSWER", "in", null),
        )
    }

    override fun fx(token: String): PortalFx {
        maybeFail()
        return PortalFx(
            base = "KES",
            currencies = listOf(
                FxCurrency("KES", 0.0074074, "KSh"),
                FxCurrency("GBP", 1.27, "£"),
                FxCurrency("USD", 1.0, "$"),
            ),
            suggested = "KES",
            preferred = FxPreferred("mpesa", null),
            limits = FxLimits(150000.0, 500.0, 50.0),
        )
    }

    /**
     * Only windowDays follows the argument. The other numbers are fixed but consistent: 19
     * ANSWERED plus 5 NO ANSWER equals totalCalls 24.
     */
    override fun callSummary(token: String, days: Int): PortalCallSummary {
        maybeFail()
        return PortalCallSummary(
            windowDays = days,
            totalCalls = 24,
            answered = 19,
            totalMinutes = 96,
            totalSpendUsd = 8.42,
            avgDurationSec = 240,
            activeDays = 11,
            byDisposition = listOf(
                DispositionCount("ANSWERED", 19),
                DispositionCount("NO ANSWER", 5),
            ),
            peakHours = listOf(PeakHour(19, 7), PeakHour(20, 5)),
        )
    }

    override fun announcements(token: String): List<PortalAnnouncement> {
        maybeFail()
        return listOf(
            PortalAnnouncement(
                id = "ann-1",
                title = "Cheaper calls to Malawi",
                body = "Rates to Malawi mobile dropped to $0.09/min this week.",
                ctaLabel = "See rates",
                ctaHref = "/rates",
                tone = "promo",
            ),
        )
    }

    override fun referral(token: String): PortalReferral {
        maybeFail()
        return PortalReferral(
            code = "TLK0A1B2C",
            shareUrl = "https://referrals.example/r/TLK0A1B2C",
            signups = 3,
            rewards = ReferralRewards(bonusCount = 2, totalBonusUsd = 4.0),
        )
    }

    override fun preferences(token: String): PortalPreferences {
        maybeFail()
        return preferences
    }

    /**
     * A null argument leaves the stored field as it was.
     */
    override fun updatePreferences(
        token: String,
        lowBalanceEnabled: Boolean?,
        lowBalanceThresholdUsd: Double?,
        resetThreshold: Boolean,
        channels: List<String>?,
        marketingOptIn: Boolean?,
    ): PortalPreferences {
        maybeFail()
        // resetThreshold takes precedence over an explicit value. For example, reset=true with 5.0
        // gives 3.0 and thresholdIsDefault true; 5.0 alone gives 5.0 with the flag false; neither
        // keeps both as they were.
        val threshold = when {
            resetThreshold -> DEFAULT_THRESHOLD_USD
            lowBalanceThresholdUsd != null -> lowBalanceThresholdUsd
            else -> preferences.lowBalanceThresholdUsd
        }
        // The merged value is stored before it is returned, so a later preferences() call returns
        // the same object.
        preferences = preferences.copy(
            lowBalanceEnabled = lowBalanceEnabled ?: preferences.lowBalanceEnabled,
            lowBalanceThresholdUsd = threshold,
            // A custom value means the user set it themselves, even if it
            // happens to equal the default.
            thresholdIsDefault = when {
                resetThreshold -> true
                lowBalanceThresholdUsd != null -> false
                else -> preferences.thresholdIsDefault
            },
            channels = channels ?: preferences.channels,
            marketingOptIn = marketingOptIn ?: preferences.marketingOptIn,
        )
        return preferences
    }

    override fun topupMpesa(token: String, amount: Double, phone: String?): MpesaTopup {
        maybeFail()
        // The reference ends with amount.toInt(), which truncates: an amount of 12.9 yields a
        // suffix of 12.
        return MpesaTopup("ws_CO_FAKE_${amount.toInt()}", "Success. Request accepted for processing")
    }

    override fun paymentStatus(token: String, reference: String): PortalPaymentStatus {
        maybeFail()
        return paymentStatus
    }

    /**
     * amount and currency are ignored, and the same client secret and reference come back every
     * time.
     */
    override fun stripeIntent(token: String, amount: Double, currency: String?): StripeIntent {
        maybeFail()
        return StripeIntent(clientSecret = "pi_fake_secret_abc", paymentReference = "pi_fake")
    }

    override fun confirmStripe(token: String, paymentReference: String): String {
        maybeFail()
        // Reports completed for any paymentReference.
        return "completed"
    }

    override fun autoTopup(token: String): AutoTopup {
        maybeFail()
        return autoTopup
    }

    override fun updateAutoTopup(
        token: String,
        enabled: Boolean?,
        thresholdUsd: Double?,
        amountUsd: Double?,
        paymentMethodId: String?,
    ): AutoTopup {
        maybeFail()
        // hasCard becomes true once any non-blank paymentMethodId is passed, and it stays true
        // through later updates. A null or blank id leaves it unchanged, and only
        // removeAutoTopupCard clears it.
        autoTopup = autoTopup.copy(
            enabled = enabled ?: autoTopup.enabled,
            thresholdUsd = thresholdUsd ?: autoTopup.thresholdUsd,
            amountUsd = amountUsd ?: autoTopup.amountUsd,
            hasCard = autoTopup.hasCard || !paymentMethodId.isNullOrBlank(),
        )
        return autoTopup
    }

    override fun autoTopupSetupIntent(token: String): String {
        maybeFail()
        return "seti_fake_secret_xyz"
    }

    override fun removeAutoTopupCard(token: String): AutoTopup {
        maybeFail()
        // Turns off enabled together with hasCard and keeps the threshold and amount.
        autoTopup = autoTopup.copy(enabled = false, hasCard = false)
        return autoTopup
    }

    override fun updateProfile(token: String, fullName: String?, email: String?): PortalProfile {
        maybeFail()
        // Splits on runs of whitespace. "  First  Middle Last " gives firstName "First" and
        // lastName "Middle Last", while displayName is only trimmed and keeps the inner double
        // space. A blank fullName leaves firstName as it was but sets displayName and lastName to
        // empty strings.
        val parts = fullName?.trim()?.split(Regex("\\s+"))?.filter { it.isNotEmpty() }
        profile = profile.copy(
            displayName = fullName?.trim() ?: profile.displayName,
            firstName = parts?.firstOrNull() ?: profile.firstName,
            lastName = parts?.drop(1)?.joinToString(" ") ?: profile.lastName,
            email = email?.trim() ?: profile.email,
        )
        return profile
    }

    override fun supportChat(token: String, messages: List<SupportChatMessage>): SupportChatReply {
        maybeFail()
        // Returns the same reply whatever messages are sent.
        return SupportChatReply("Your balance is $5.00 and your last top-up of KSh 500 went through. Anything else I can check?")
    }

    override fun supportTickets(token: String): List<SupportTicket> {
        maybeFail()
        // The copy means callers cannot add to or remove from the fake's list through the returned
        // value.
        return tickets.toList()
    }

    override fun supportTicket(token: String, id: String): SupportTicketDetail {
        maybeFail()
        // An unknown id falls back to the first ticket. The description and events are the same
        // for every ticket.
        val ticket = tickets.firstOrNull { it.id == id } ?: tickets.first()
        return SupportTicketDetail(
            ticket = ticket,
            description = "I paid KSh 500 by M-Pesa an hour ago and my balance has not moved.",
            events = listOf(
                SupportTicketEvent("ev-1", "communication", "assistant",
                    "Thanks — I've passed this to a person, who will reply here.",
                    "2026-08-02T08:01:00Z"),
                SupportTicketEvent("ev-2", "status_change", "system", null,
                    "2026-08-02T09:30:00Z"),
            ),
        )
    }

    override fun contactLookup(token: String, hashes: List<String>): Set<String> {
        maybeFail()
        // Returns the input hashes that appear in zalnetraHashes, and duplicates in the input
        // collapse into one entry.
        return hashes.filter { it in zalnetraHashes }.toSet()
    }

    override fun createSupportTicket(token: String, subject: String, description: String?): SupportTicket {
        maybeFail()
        // The id suffix is tickets.size + 1 padded to twelve digits, so with only the seeded
        // ticket present, the first new ticket's id ends in 000000000002.
        val ticket = SupportTicket(
            id = "22222222-2222-4222-8222-" + String.format("%012d", tickets.size + 1),
            subject = subject,
            status = "open",
            source = "portal",
            createdAt = "2026-08-04T10:00:00Z",
            updatedAt = "2026-08-04T10:00:00Z",
        )
        // Inserting at index 0 keeps the newest ticket first in supportTickets.
        tickets.add(0, ticket)
        return ticket
    }

    override fun replySupportTicket(token: String, id: String, body: String): TicketRef {
        maybeFail()
        // Reopens a known ticket. An unknown id changes nothing but still gets an open TicketRef,
        // and body is ignored.
        tickets.indexOfFirst { it.id == id }.takeIf { it >= 0 }?.let {
            tickets[it] = tickets[it].copy(status = "open")
        }
        return TicketRef(id, "open")
    }

    override fun closeSupportTicket(token: String, id: String): TicketRef {
        maybeFail()
        // Same lookup as reply: a known id is marked closed, and an unknown id only gets the
        // returned ref.
        tickets.indexOfFirst { it.id == id }.takeIf { it >= 0 }?.let {
            tickets[it] = tickets[it].copy(status = "closed")
        }
        return TicketRef(id, "closed")
    }

    /**
     * Null means no deletion is pending. requestDeletion sets this field and cancelDeletion clears
     * it.
     */
    var deletionRequest: DeletionRequest? = null

    override fun deletionStatus(token: String): DeletionStatus {
        maybeFail()
        // The 14 days matches the seeded request, whose graceUntil is 14 days after requestedAt.
        return DeletionStatus(deletionRequest, graceDays = 14)
    }

    override fun requestDeletion(token: String, reason: String?): DeletionRequest {
        maybeFail()
        // Calling again while a request is stored returns that same request unchanged, and reason
        // is never used.
        var request = deletionRequest
        if (request == null) {
            request = DeletionRequest(
                id = "33333333-3333-4333-8333-333333333333",
                status = "pending",
                requestedAt = "2026-08-04T10:00:00Z",
                graceUntil = "2026-08-18T10:00:00Z",
                null,
            )
            deletionRequest = request
        }
        return request
    }

    override fun cancelDeletion(token: String) {
        maybeFail()
        // Clears the field even when no request exists, so repeated cancels do not fail.
        deletionRequest = null
    }

    private companion object {
        /**
         * Used both for the initial preferences and whenever updatePreferences is called with
         * resetThreshold.
         */
        const val DEFAULT_THRESHOLD_USD = 3.0
    }
}
