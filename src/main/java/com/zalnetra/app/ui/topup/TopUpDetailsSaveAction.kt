/*
 * Saves a name and email, then reports back through caller-owned state: success passes the
 * returned PortalMe to onSaved, and any other result stores an error string id.
 */
package com.zalnetra.app.ui.topup

import androidx.compose.runtime.MutableState
import com.zalnetra.app.R
import com.zalnetra.app.portal.PortalRepository
import com.zalnetra.app.portal.TopupRepository
import com.zalnetra.platformapi.PortalMe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Saves the contact details on the IO dispatcher, then reports success or an error message id. */
internal class TopUpDetailsSaveAction(
    private val repo: TopupRepository,
    private val name: String,
    private val email: String,
    private val saving: MutableState<Boolean>,
    private val error: MutableState<Int?>,
    private val onSaved: (PortalMe) -> Unit,
) {
    suspend operator fun invoke() {
        // Only the save runs on IO; the branch and the state writes below run back on the caller's
        // context.
        when (val r = withContext(Dispatchers.IO) {
            repo.saveDetails(name, email)
        }) {
            is PortalRepository.LoadResult.Success -> onSaved(r.data)
            else -> error.value = R.string.topup_details_error
        }
        // Cleared after either branch, though not if the save throws.
        saving.value = false
    }
}
