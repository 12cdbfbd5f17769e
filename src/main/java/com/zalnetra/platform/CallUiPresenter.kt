package com.zalnetra.platform

import com.zalnetra.callkernel.CallInfo
import com.zalnetra.callkernel.EndReason

/**
 * Concrete call UI that presents the call surfaces.
 */
interface CallUiPresenter {
    /** Whether this presenter can present calls. */
    val available: Boolean

    /** Shows a held call. */
    fun showHeldCall(call: CallInfo)

    /** A fresh invite — full-screen alert. Returns false if it could not show. */
    fun showIncomingCall(call: CallInfo): Boolean

    /** The call this device initiated. */
    fun showOutgoingCall(call: CallInfo)

    /** The call is ongoing. */
    fun showOngoingCall(call: CallInfo)

    /** The call ended — tear down the matching surface. */
    fun dismiss(callId: String, reason: EndReason)
}
