/*
 * Exchanges the trimmed phone number and entered code for an account, then stores that account
 * under the same trimmed number.
 */
package com.zalnetra.app.ui.onboarding

import androidx.compose.runtime.MutableState
import com.zalnetra.app.auth.CredentialStore
import com.zalnetra.platformapi.PlatformApi

private suspend fun verifyAndSave(
    api: PlatformApi,
    phone: String,
    credentialStore: CredentialStore,
    code: MutableState<String>,
) {
    // If provisioning throws, the save below never runs and the exception reaches the caller.
    val account = api.provisionWithOtp(phone.trim(), code.value)
    credentialStore.save(phone.trim(), account)
}
