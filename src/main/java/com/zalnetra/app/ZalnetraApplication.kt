package com.zalnetra.app

import android.app.Application
import com.zalnetra.app.call.CallGraph
import com.zalnetra.app.contacts.ContactRepository
import com.zalnetra.app.portal.InsightsRepository
import com.zalnetra.app.portal.PortalRepository
import com.zalnetra.app.portal.PortalStore
import com.zalnetra.app.ui.PromptFlags
import com.zalnetra.app.ui.ThemePreferenceStore

/**
 * Process-lifetime holder for the call engine and the app's shared stores, each built
 * lazily on first use.
 */
class ZalnetraApplication : Application() {

    val callGraph: CallGraph by lazy { CallGraph(this) }

    /**
     * Shares the call graph's credential store, so building this also builds the call graph.
     */
    val portalRepository: PortalRepository by lazy {
        PortalRepository(callGraph.credentialStore)
    }

    /**
     * The hooks are installed only when portalStore is first read. Until then nothing here is set
     * on the call graph. The sign-out hook builds contactRepository at that moment if it doesn't
     * exist yet.
     */
    val portalStore: PortalStore by lazy {
        PortalStore(this, portalRepository).also {
            // Building the store hooks it to the call graph: a finished call notifies it,
            // and a sign-out clears it together with the contact repository and the insights cache.
            callGraph.onCallFinished = { it.onCallFinished() }
            callGraph.onSignedOut = {
                it.clear()
                contactRepository.clear()
                InsightsRepository.forget()
            }
        }
    }

    val contactRepository: ContactRepository by lazy {
        ContactRepository(this, callGraph.credentialStore)
    }

    val promptFlags: PromptFlags by lazy { PromptFlags(this) }

    /** Theme preference; MainActivity feeds it to the theme at the entry point. */
    val themeStore: ThemePreferenceStore by lazy { ThemePreferenceStore(this) }
}
