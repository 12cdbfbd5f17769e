/*
 * Drives the device's call audio through AudioManager. acquire saves the current mode, takes
 * exclusive transient voice focus, switches to communication mode, reapplies any stored route and
 * starts watching device changes; release undoes these steps in reverse. setRoute stores the
 * choice as desiredRoute and applies it at once. Route listing, reading and applying each branch
 * between the API 31 communication-device calls and the older speakerphone and SCO flags. Device
 * additions, device removals and route changes all end in notifyRoute, which snapshots the state
 * and posts it to the listener on the main thread.
 */
package com.zalnetra.platform

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * Android implementation of [CallAudioController], using [AudioManager].
 *
 * - Acquire requests audio focus, then switches to communication mode. Release
 *   abandons focus, then restores the previous mode.
 * - On API 31 and up, routes go through the communication-device APIs and
 *   `setCommunicationDevice` reports whether the route took effect. Older
 *   releases use the speakerphone and Bluetooth SCO flags. A route that is not
 *   available is rejected and logged.
 */
class AndroidCallAudio(context: Context) : CallAudioController {
    /**
     * The non-null assertion makes the constructor throw if the service lookup returns null, so
     * later calls use the manager directly.
     */
    private val audioManager: AudioManager =
        context.applicationContext.getSystemService(AudioManager::class.java)!!

    /**
     * Device callbacks arrive on this handler and listener notifications are posted to it, so
     * listeners run on the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Kept so release() can abandon the exact request that acquire() made; it is null whenever the
     * controller is not acquired.
     */
    private var focusRequest: AudioFocusRequest? = null
    private var previousMode: Int = AudioManager.MODE_NORMAL

    /**
     * Guards acquire() and release() so that repeated calls do nothing.
     */
    private var acquired: Boolean = false
    /**
     * Holds the last setRoute choice, including one made before acquire(), so acquire() can apply
     * it; release() clears it.
     */
    private var desiredRoute: CallAudioRoute? = null

    /**
     * Written without the lock and read in notifyRoute from device callbacks and setRoute, hence
     * volatile.
     */
    @Volatile
    private var routeListener: ((CallAudioState) -> Unit)? = null

    /**
     * Every device addition or removal pushes a fresh state; the callback is only registered
     * between acquire() and release().
     */
    private val deviceCallback = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) {
            notifyRoute()
        }

        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>) {
            notifyRoute()
        }
    }

    @Synchronized
    override fun acquire() {
        if (acquired) return
        // Captured before the mode change so release() can restore it; the acquired check means a
        // second acquire() never overwrites it with the communication mode.
        previousMode = audioManager.mode

        // Exclusive transient focus for the duration of the call; the listener
        // only logs focus changes.
        val request =
            AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build(),
                )
                .setOnAudioFocusChangeListener { change ->
                    Log.d(TAG, "audio focus change: $change")
                }
                .build()
        focusRequest = request
        // The grant result is only logged, so the mode switch and route setup go ahead even if
        // focus is denied.
        val granted = audioManager.requestAudioFocus(request)
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        acquired = true
        desiredRoute?.let(::applyRoute)
        // A registration failure is logged rather than thrown, so acquire() still completes and
        // the controller counts as acquired.
        runCatching { audioManager.registerAudioDeviceCallback(deviceCallback, mainHandler) }
            .onFailure { Log.w(TAG, "device callback registration failed", it) }
        Log.d(TAG, "audio acquired (focus granted=$granted, mode=${audioManager.mode})")
    }

    @Synchronized
    override fun release() {
        if (!acquired) return
        acquired = false
        // Teardown reverses acquire(): stop device notifications, drop the route, abandon focus,
        // then restore the mode saved by acquire().
        runCatching { audioManager.unregisterAudioDeviceCallback(deviceCallback) }
            .onFailure { Log.w(TAG, "device callback unregister failed", it) }
        clearRoute()
        // Cleared so the next acquire() does not reapply this call's route.
        desiredRoute = null
        focusRequest?.let(audioManager::abandonAudioFocusRequest)
        focusRequest = null
        audioManager.mode = previousMode
        Log.d(TAG, "audio released (mode restored to $previousMode)")
    }

    /**
     * Reads live system state on each call without taking the lock, so notifyRoute can call it
     * from any thread.
     */
    override fun audioState(): CallAudioState {
        val available = availableRoutes()
        return CallAudioState(currentRoute(available), available)
    }

    @Synchronized
    override fun setRoute(route: CallAudioRoute) {
        // Recorded first so acquire() can reapply it.
        desiredRoute = route
        // applyRoute only logs a rejection, so the listener still gets the actual state while
        // desiredRoute keeps the rejected choice.
        applyRoute(route)
        notifyRoute()
    }

    override fun setSpeakerphone(on: Boolean) {
        if (on) {
            setRoute(CallAudioRoute.SPEAKER)
            return
        }
        // Picks the first preferred private route that is present, e.g. with SPEAKER,
        // WIRED_HEADSET and EARPIECE available and no Bluetooth, WIRED_HEADSET wins; if none is
        // present, EARPIECE is requested anyway and may be rejected.
        val available = availableRoutes()
        setRoute(PRIVATE_ROUTE_PREFERENCE.firstOrNull { it in available }
            ?: CallAudioRoute.EARPIECE)
    }

    override fun setRouteListener(listener: ((CallAudioState) -> Unit)?) {
        routeListener = listener
    }

    // ---------------------------------------------------------------- routes

    private fun availableRoutes(): List<CallAudioRoute> {
        // An exception during enumeration is logged and treated as an empty list.
        val enumerated =
            runCatching {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) modernAvailable()
                else legacyAvailable()
            }
                .onFailure { Log.w(TAG, "route enumeration failed", it) }
                .getOrNull()
                .orEmpty()
        // An empty result becomes SPEAKER alone, so callers always get at least one route;
        // duplicates from several devices mapping to one route are then removed and the list is
        // put in enum declaration order.
        val routes = enumerated.ifEmpty { listOf(CallAudioRoute.SPEAKER) }
        return routes.distinct().sortedBy { it.ordinal }
    }

    private fun modernAvailable(): List<CallAudioRoute> {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return emptyList()
        // Device types with no route mapping are dropped; a wired and a USB headset both yield
        // WIRED_HEADSET.
        return audioManager.availableCommunicationDevices.mapNotNull { toRoute(it.type) }
    }

    private fun legacyAvailable(): List<CallAudioRoute> {
        val routes = mutableSetOf<CallAudioRoute>()
        for (device in audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            toRoute(device.type)?.let(routes::add)
        }
        // A plugged-in wired headset takes the place of the earpiece.
        if (CallAudioRoute.WIRED_HEADSET in routes) {
            routes.remove(CallAudioRoute.EARPIECE)
        }
        // Bluetooth outputs only count when SCO is available for audio outside a telephony call.
        if (!audioManager.isBluetoothScoAvailableOffCall) {
            routes.remove(CallAudioRoute.BLUETOOTH)
        }
        return routes.toList()
    }

    private fun currentRoute(available: List<CallAudioRoute>): CallAudioRoute {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // If the communication device is unset, unmapped or unreadable, the legacy flag checks
            // below decide instead.
            runCatching { audioManager.communicationDevice?.type?.let(::toRoute) }
                .onFailure { Log.w(TAG, "communication device read failed", it) }
                .getOrNull()
                ?.let { return it }
        }
        return legacyCurrentRoute(available)
    }

    @Suppress("DEPRECATION")
    private fun legacyCurrentRoute(available: List<CallAudioRoute>): CallAudioRoute = when {
        audioManager.isBluetoothScoOn -> CallAudioRoute.BLUETOOTH
        audioManager.isSpeakerphoneOn -> CallAudioRoute.SPEAKER
        CallAudioRoute.WIRED_HEADSET in available -> CallAudioRoute.WIRED_HEADSET
        else -> CallAudioRoute.EARPIECE
    }

    private fun applyRoute(route: CallAudioRoute) {
        val applied =
            runCatching {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) applyModern(route)
                else applyLegacy(route)
            }
                .onFailure { Log.w(TAG, "route $route failed", it) }
                .getOrDefault(false)
        // applied is false both when the route was unavailable and when applying threw; either way
        // the route still in use is logged and nothing propagates.
        if (!applied) {
            Log.w(TAG, "route $route unavailable; staying on ${currentRoute(availableRoutes())}")
        }
    }

    private fun applyModern(route: CallAudioRoute): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return false
        // Uses the first available device whose type maps to the route and passes on
        // setCommunicationDevice's result.
        val device = audioManager.availableCommunicationDevices
            .firstOrNull { toRoute(it.type) == route } ?: return false
        return audioManager.setCommunicationDevice(device)
    }

    @Suppress("DEPRECATION")
    private fun applyLegacy(route: CallAudioRoute): Boolean {
        // Rejects any route availableRoutes() would not list, including BLUETOOTH when off-call
        // SCO is unavailable.
        if (route !in availableRoutes()) return false
        when (route) {
            CallAudioRoute.SPEAKER -> {
                // SCO must be off, because legacyCurrentRoute reports BLUETOOTH whenever the SCO
                // flag is on, whatever the speakerphone says.
                stopSco()
                audioManager.isSpeakerphoneOn = true
            }
            CallAudioRoute.EARPIECE, CallAudioRoute.WIRED_HEADSET -> {
                stopSco()
                audioManager.isSpeakerphoneOn = false
            }
            CallAudioRoute.BLUETOOTH -> {
                audioManager.isSpeakerphoneOn = false
                // startBluetoothSco opens the SCO link and isBluetoothScoOn
                // routes call audio over it.
                audioManager.startBluetoothSco()
                audioManager.isBluetoothScoOn = true
            }
        }
        return true
    }

    /**
     * On API 31 and up this clears the communication device; older releases turn the speakerphone
     * off and close any SCO link. Errors are logged.
     */
    private fun clearRoute() {
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                audioManager.clearCommunicationDevice()
            } else {
                @Suppress("DEPRECATION")
                audioManager.isSpeakerphoneOn = false
            }
            stopSco()
        }.onFailure { Log.w(TAG, "route reset failed", it) }
    }

    @Suppress("DEPRECATION")
    private fun stopSco() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return // SCO is setCommunicationDevice's job from here on
        }
        // Only acts when SCO is on, so calling it on every non-Bluetooth route does nothing when
        // no link is up.
        if (audioManager.isBluetoothScoOn) {
            audioManager.isBluetoothScoOn = false
            audioManager.stopBluetoothSco()
        }
    }

    private fun notifyRoute() {
        // The listener is read once so a concurrent setRouteListener(null) cannot clear it between
        // check and use; the state is taken now on the calling thread, so by delivery it may lag
        // later changes.
        val listener = routeListener ?: return
        val state = audioState()
        mainHandler.post { listener(state) }
    }

    private companion object {
        const val TAG = "CallAudio"

        /** Preferred routes, in order, when the speakerphone is turned off. */
        val PRIVATE_ROUTE_PREFERENCE =
            listOf(CallAudioRoute.BLUETOOTH, CallAudioRoute.WIRED_HEADSET, CallAudioRoute.EARPIECE)

        /** Maps an [AudioDeviceInfo] type to a call route; other types map to null. */
        fun toRoute(type: Int): CallAudioRoute? = when (type) {
            AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> CallAudioRoute.SPEAKER
            AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> CallAudioRoute.EARPIECE
            // Several device types share a route, so enumeration can produce duplicates before
            // availableRoutes() removes them.
            AudioDeviceInfo.TYPE_WIRED_HEADSET,
            AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
            AudioDeviceInfo.TYPE_USB_HEADSET -> CallAudioRoute.WIRED_HEADSET
            AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
            AudioDeviceInfo.TYPE_BLE_HEADSET,
            AudioDeviceInfo.TYPE_HEARING_AID -> CallAudioRoute.BLUETOOTH
            else -> null
        }
    }
}
