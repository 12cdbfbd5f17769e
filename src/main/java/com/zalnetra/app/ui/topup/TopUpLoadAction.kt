package com.zalnetra.app.ui.topup

import com.zalnetra.app.portal.TopupRepository

/** Loads the top-up context from the repository. */
internal class TopUpLoadAction(private val repo: TopupRepository) {
    /**
     * Runs in the caller's context, with no switch to IO.
     */
    suspend operator fun invoke() = repo.load()
}
