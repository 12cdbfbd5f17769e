package com.zalnetra.platformapi

/**
 * Client for the portal API.
 *
 * Authenticated calls take a token string that the caller supplies.
 */
interface PortalApi {
    /** Mint a token from SIP credentials. */
    @Throws(PlatformApiException::class)
    fun mintToken(sipUsername: String, sipPassword: String): String

    /** Fetch the signed-in user's details. */
    fun me(token: String): PortalMe

    /** Read the account balance; [fresh] asks for an uncached value. */
    fun balance(token: String, fresh: Boolean = false): PortalBalance

    /** Recent payments. */
    fun payments(token: String, limit: Int = 30): List<PortalPayment>

    /** Aggregate call statistics over the last [days] days. */
    fun callSummary(token: String, days: Int = 30): PortalCallSummary

    /** Last N call-detail rows. */
    fun recentCalls(token: String, limit: Int = 50): List<PortalCallRecord>

    /** Server-known FX rates and currency preferences. */
    fun fx(token: String): PortalFx

    /**
     * Send address-book contact hashes and return the subset that matches
     * registered users.
     */
    fun contactLookup(token: String, hashes: List<String>): Set<String>

    /** Account preferences (low-balance alerts + marketing). */
    fun preferences(token: String): PortalPreferences

    /**
     * Update the account preferences. Pass only the fields you want to
     * change; null means 'leave unchanged'.
     * Pass [resetThreshold] = true to clear a stored threshold.
     */
    fun updatePreferences(
        token: String,
        lowBalanceEnabled: Boolean? = null,
        lowBalanceThresholdUsd: Double? = null,
        resetThreshold: Boolean = false,
        channels: List<String>? = null,
        marketingOptIn: Boolean? = null,
    ): PortalPreferences

    /** List the user's support tickets. */
    fun supportTickets(token: String): List<SupportTicket>

    /** Fetch a single ticket with its messages. */
    fun supportTicket(token: String, id: String): SupportTicketDetail

    /** Send the support-chat conversation so far and return the assistant's reply. */
    fun supportChat(token: String, messages: List<SupportChatMessage>): SupportChatReply

    /** Open a new support ticket. */
    fun createSupportTicket(token: String, subject: String, description: String? = null): SupportTicket

    /** Append a customer message to an existing ticket. */
    fun replySupportTicket(token: String, id: String, body: String): TicketRef

    /** Close a ticket. */
    fun closeSupportTicket(token: String, id: String): TicketRef

    /** Change full name and / or email. */
    fun updateProfile(
        token: String,
        fullName: String? = null,
        email: String? = null,
    ): PortalProfile

    /** Initiate an M-Pesa top-up of the user's balance; [phone] is optional. */
    fun topupMpesa(token: String, amount: Double, phone: String? = null): MpesaTopup

    /** Poll the state of a payment. */
    fun paymentStatus(token: String, reference: String): PortalPaymentStatus

    /** Request account deletion. */
    fun requestDeletion(token: String, reason: String? = null): DeletionRequest

    /** Cancel a pending deletion request. */
    fun cancelDeletion(token: String)

    /** Current account-deletion status. */
    fun deletionStatus(token: String): DeletionStatus

    /** Currently published announcements. */
    fun announcements(token: String): List<PortalAnnouncement>

    /** Read the current auto-reload settings. */
    fun autoTopup(token: String): AutoTopup

    /** Update auto-reload. Pass only the fields to change; null leaves a field unchanged. */
    fun updateAutoTopup(
        token: String,
        enabled: Boolean? = null,
        thresholdUsd: Double? = null,
        amountUsd: Double? = null,
        paymentMethodId: String? = null,
    ): AutoTopup

    /** Read the saved payment methods. */
    fun paymentMethods(token: String): PaymentMethods

    /** Remove the saved auto-reload card. */
    fun removeAutoTopupCard(token: String): AutoTopup

    /** Create a Stripe SetupIntent for saving a card for auto-reload. */
    fun autoTopupSetupIntent(token: String): String

    /** Create a Stripe PaymentIntent for a one-off top-up. */
    fun stripeIntent(token: String, amount: Double, currency: String? = null): StripeIntent

    /** Confirm a completed Stripe payment with the portal. */
    fun confirmStripe(token: String, paymentReference: String): String

    /** Read the referral details for this caller. */
    fun referral(token: String): PortalReferral
}
