/*
 * Wraps the portal support calls (chat, ticket listing, ticket detail, creation, reply and close)
 * so that each returns a LoadResult. Every call goes through the private load. Load gets a session
 * from PortalGraph for the stored credentials and runs the call with the string that session
 * supplies. It then turns the Success, GuestMode or Failure outcome into the matching LoadResult.
 * The companion keeps one process-wide instance for sharing.
 */
package com.zalnetra.app.portal

import com.zalnetra.app.auth.CredentialStore
import com.zalnetra.app.portal.PortalRepository.LoadResult
import com.zalnetra.platformapi.PortalApi
import com.zalnetra.platformapi.SupportChatMessage
import com.zalnetra.platformapi.SupportChatReply
import com.zalnetra.platformapi.SupportTicket
import com.zalnetra.platformapi.SupportTicketDetail
import com.zalnetra.platformapi.TicketRef

/**
 * Talks to the portal support API on behalf of the signed-in user.
 */
class SupportRepository(
    private val credentialStore: CredentialStore,
    private val api: PortalApi = PortalGraph.api,
) {
    fun chat(messages: List<SupportChatMessage>): LoadResult<SupportChatReply> =
        load { api.supportChat(it, messages) }

    fun tickets(): LoadResult<List<SupportTicket>> = load { api.supportTickets(it) }

    fun ticket(id: String): LoadResult<SupportTicketDetail> =
        load { api.supportTicket(it, id) }

    fun createTicket(subject: String, description: String?): LoadResult<SupportTicket> =
        load { api.createSupportTicket(it, subject, description) }

    fun reply(id: String, body: String): LoadResult<TicketRef> =
        load { api.replySupportTicket(it, id, body) }

    fun close(id: String): LoadResult<TicketRef> =
        load { api.closeSupportTicket(it, id) }

    private fun <T> load(block: (String) -> T): LoadResult<T> {
        val session = PortalGraph.session(credentialStore)
        return when (val r = session.run(block)) {
            is PortalSession.Result.Success -> LoadResult.Success(r.data)
            is PortalSession.Result.GuestMode -> LoadResult.GuestMode
            is PortalSession.Result.Failure -> LoadResult.Failure(r.kind)
        }
    }

    companion object {
        @Volatile
        private var instance: SupportRepository? = null

        /**
         * Double-checked creation: the volatile read skips the lock once an instance exists. The
         * second check inside synchronized stops two racing threads from each building one. Once
         * the instance is set, any credentialStore passed on later calls is ignored.
         */
        fun shared(credentialStore: CredentialStore): SupportRepository =
            instance ?: synchronized(this) {
                instance ?: SupportRepository(credentialStore).also { instance = it }
            }
    }
}
