/*
 * Presents calls through the Android telecom stack as a self-managed phone account. register()
 * builds and registers the account, and only when that succeeds does it hand the CallActions to
 * TelecomRegistry, where the connection service picks them up. Each show method records a desired
 * state for the call id in TelecomRegistry; for new calls it first asks TelecomManager whether a
 * call is permitted, then places or adds the call with extras that carry the call id, name and
 * address. Ending a call goes through TelecomRegistry.finish. The inner audio controller follows
 * the live connection of the id given to setCurrentCall and otherwise uses the fallback
 * controller. register() has to run before any show method, because available and the new-call
 * paths depend on its outcome.
 */
package com.zalnetra.platform

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.telecom.PhoneAccount
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.util.Log
import com.zalnetra.app.R
import com.zalnetra.callkernel.CallInfo
import com.zalnetra.callkernel.EndReason

/**
 * The [CallUiPresenter] that reports the call to the OS telecom stack.
 */
class TelecomCallUi(
    context: Context,
    private val actions: CallActions,
) : CallUiPresenter {

    /** The call the audio calls are about. */
    @Volatile
    private var currentCallId: String? = null

    /**
     * Set only by register(): true once registerPhoneAccount returned without throwing. It gates
     * available and both new-call methods.
     */
    @Volatile
    private var registered = false

    private val appContext = context.applicationContext

    /**
     * Null when the lookup throws or yields nothing; every method that needs TelecomManager then
     * returns early.
     */
    private val telecom: TelecomManager? = try {
        appContext.getSystemService(TelecomManager::class.java)
    } catch (t: Throwable) {
        Log.w(TAG, "no TelecomManager on this device", t)
        null
    }

    /**
     * The same handle is registered, checked for permission and put into every extras bundle. It
     * names this app's connection service, so connection requests for the account are sent to
     * ZalnetraConnectionService.
     */
    private val handle = PhoneAccountHandle(
        ComponentName(appContext, ZalnetraConnectionService::class.java),
        ACCOUNT_ID,
    )

    /**
     * False until register() succeeds, and false for good when registration threw.
     */
    override val available: Boolean get() = registered

    /**
     * Register the phone account.
     */
    fun register() {
        val telecom = this.telecom ?: return
        // The label is user-visible wherever the system shows the account.
        val account = PhoneAccount.builder(handle, appContext.getString(R.string.telecom_account_label))
            .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
            .addSupportedUriScheme(PhoneAccount.SCHEME_TEL)
            .addSupportedUriScheme(PhoneAccount.SCHEME_SIP)
            .setShortDescription(appContext.getString(R.string.telecom_account_description))
            .build()

        // Any throw counts as a refusal and leaves registered false, so the show methods for new
        // calls return early.
        registered = try {
            telecom.registerPhoneAccount(account)
            true
        } catch (t: Throwable) {
            Log.w(TAG, "phone account registration refused", t)
            false
        }
        Log.i(TAG, "telecom account registered=$registered")

        // Wire the action callbacks now that we know whether we are live.
        if (registered) TelecomRegistry.actions = actions
    }

    /**
     * Ends every connection held by the registry as a local hangup.
     */
    fun releaseAll() {
        TelecomRegistry.finishAll(EndReason.LOCAL_HANGUP)
    }

    override fun showOutgoingCall(call: CallInfo) {
        val telecom = this.telecom ?: return
        if (!registered) return

        // Only an explicit false from the OS reports the call as not permitted. A query that
        // throws counts as permitted, see permitted().
        if (!permitted { telecom.isOutgoingCallPermitted(handle) }) {
            actions.onCallNotPermitted(call.callId, "another call is in progress")
            return
        }

        // Record the desired state before placing the call.
        TelecomRegistry.setDesired(call.callId, DesiredState.DIALING)

        // The outer bundle selects the account, and callExtras goes in as the outgoing-call extras
        // so the connection request carries the call id and name.
        val extras = Bundle().apply {
            putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, handle)
            putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, callExtras(call))
        }
        try {
            telecom.placeCall(addressOf(call), extras)
        } catch (t: Throwable) {
            // Finishing as cancelled undoes the DIALING state recorded above when placeCall
            // throws.
            Log.w(TAG, "placeCall refused for ${call.callId}", t)
            TelecomRegistry.finish(call.callId, EndReason.CANCELLED)
        }
    }

    /**
     * Returns true only when addNewIncomingCall returned normally. It returns false when telecom
     * is missing, the account is unregistered, the OS refuses, or the call throws. Only the
     * refusal case calls onCallNotPermitted.
     */
    override fun showIncomingCall(call: CallInfo): Boolean {
        val telecom = this.telecom ?: return false
        if (!registered) return false

        if (!permitted { telecom.isIncomingCallPermitted(handle) }) {
            // The OS says no; report the call as not permitted.
            actions.onCallNotPermitted(call.callId, "another call is in progress")
            return false
        }

        TelecomRegistry.setDesired(call.callId, DesiredState.RINGING)
        return try {
            telecom.addNewIncomingCall(handle, callExtras(call))
            true
        } catch (t: Throwable) {
            Log.w(TAG, "addNewIncomingCall refused for ${call.callId}", t)
            TelecomRegistry.finish(call.callId, EndReason.CANCELLED)
            false
        }
    }

    /**
     * Only records the desired state for the call id; no TelecomManager call is made here.
     */
    override fun showOngoingCall(call: CallInfo) {
        TelecomRegistry.setDesired(call.callId, DesiredState.ACTIVE)
    }

    override fun showHeldCall(call: CallInfo) {
        TelecomRegistry.setDesired(call.callId, DesiredState.HELD)
    }

    override fun dismiss(callId: String, reason: EndReason) {
        TelecomRegistry.finish(callId, reason)
    }

    /**
     * The returned controller reads currentCallId on every call, so audio follows a connection
     * only after setCurrentCall names that call.
     */
    fun audioController(fallback: CallAudioController): CallAudioController =
        TelecomAudioController(fallback)

    /**
     * Identify the call the audio calls are about.
     */
    fun setCurrentCall(callId: String?) {
        currentCallId = callId
    }

    /**
     * Used for both directions. The call id and caller name travel under app-specific keys beside
     * the standard handle and address extras.
     */
    private fun callExtras(call: CallInfo) = Bundle().apply {
        putString("com.zalnetra.CALL_ID", call.callId)
        putString("com.zalnetra.CALLER_NAME", call.remoteParty)
        putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, handle)
        putParcelable(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS, addressOf(call))
    }

    /**
     * The remote party becomes the scheme-specific part of a tel URI, with no fragment.
     */
    private fun addressOf(call: CallInfo): Uri =
        Uri.fromParts(PhoneAccount.SCHEME_TEL, call.remoteParty, null)

    /**
     * If the permission query itself throws, allow the attempt.
     */
    private inline fun permitted(check: () -> Boolean): Boolean =
        try {
            check()
        } catch (t: Throwable) {
            Log.w(TAG, "permission check threw", t)
            // A throwing query therefore never blocks the call here. A refusal then surfaces from
            // placeCall or addNewIncomingCall, whose throws are caught.
            true
        }

    /**
     * Audio decisions follow the *connection* once one exists, and the
     * fallback's otherwise.
     */
    private inner class TelecomAudioController(
        private val fallback: CallAudioController,
    ) : CallAudioController {

        // Read fresh on every call: the id and the connection both
        // change over a call's life.
        private fun live() = currentCallId?.let(TelecomRegistry::get)

        /**
         * Acquiring and releasing audio always go to the fallback, even while a connection is
         * live.
         */
        override fun acquire() = fallback.acquire()
        override fun release() = fallback.release()

        /**
         * A connection's audio stays null until the platform reports a state, so the fallback
         * answers until then.
         */
        override fun audioState(): CallAudioState =
            live()?.audio ?: fallback.audioState()

        override fun setRoute(route: CallAudioRoute) {
            val connection = live()
            if (connection != null) connection.route(route) else fallback.setRoute(route)
        }

        /**
         * Turning the speaker off picks a private route from the connection's reported routes.
         * With no state reported yet, privateRoute gets an empty list.
         */
        override fun setSpeakerphone(on: Boolean) {
            val connection = live()
            if (connection == null) {
                fallback.setSpeakerphone(on)
                return
            }
            // Speakerphone is "route to the speaker, or back to the best
            // private route available".
            val route = if (on) CallAudioRoute.SPEAKER
                        else TelecomRoutes.privateRoute(connection.audio?.available ?: emptyList())
            connection.route(route)
        }

        /**
         * Set in both places so route changes reach the listener whether they come from the
         * fallback or from a connection's onCallAudioStateChanged. Passing null clears both.
         */
        override fun setRouteListener(listener: ((CallAudioState) -> Unit)?) {
            fallback.setRouteListener(listener)
            TelecomRegistry.routeListener = listener
        }
    }

    private companion object {
        const val TAG = "ZalnetraTelecom"

        /**
         * The account is identified by this id together with the service's component, so changing
         * it yields a handle other than the one already registered.
         */
        const val ACCOUNT_ID = "zalnetra"
    }
}
