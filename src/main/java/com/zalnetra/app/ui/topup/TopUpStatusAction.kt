package com.zalnetra.app.ui.topup

import com.zalnetra.app.portal.TopupRepository

/** Queries the payment status for a pending top-up. */
internal class TopUpStatusAction(private val repo: TopupRepository, private val pending: TopupFlowState.Pending) {
    /**
     * Only the pending reference is sent to the repository.
     */
    suspend operator fun invoke() = repo.status(pending.reference)
}
