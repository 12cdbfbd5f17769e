package com.zalnetra.app.ui.topup

import com.zalnetra.app.portal.PortalRepository
import com.zalnetra.app.portal.TopupRepository
import com.zalnetra.platformapi.PortalPaymentStatus

import kotlinx.coroutines.CoroutineScope

/**
 * Asks the repository again for the status of a [TopupFlowState.TimedOut]
 * payment, using its reference.
 */
internal class RecheckStatusLoader(
    private val repo: TopupRepository,
    private val state: TopupFlowState.TimedOut,
) {
    /**
     * Reuses the reference kept by the timed-out state, so the status is re-checked without
     * starting a new payment.
     */
    suspend operator fun invoke(scope: CoroutineScope): PortalRepository.LoadResult<PortalPaymentStatus> =
        repo.status(state.reference)
}
