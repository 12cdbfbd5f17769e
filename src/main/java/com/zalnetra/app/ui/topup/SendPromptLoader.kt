/*
 * Starts an M-Pesa top-up for a fixed amount through the repository and returns its load result
 * unchanged.
 */
package com.zalnetra.app.ui.topup

import androidx.compose.runtime.MutableState

import com.zalnetra.app.portal.PortalRepository
import com.zalnetra.app.portal.TopupRepository
import com.zalnetra.platformapi.MpesaTopup

import kotlinx.coroutines.CoroutineScope

internal class SendPromptLoader(
    private val repo: TopupRepository,
    private val amount: Double,
    private val phoneState: MutableState<String>,
) {
    /**
     * Reads phoneState when invoked rather than when built, so the phone number typed most
     * recently is the one sent.
     */
    suspend operator fun invoke(scope: CoroutineScope): PortalRepository.LoadResult<MpesaTopup> =
        repo.startMpesa(amount, phoneState.value)
}
