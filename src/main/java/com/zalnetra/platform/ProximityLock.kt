package com.zalnetra.platform

import android.content.Context
import android.os.PowerManager
import android.util.Log

/**
 * The ear-near wake lock that turns the screen off during a call on the
 * earpiece. Acquire is time-capped so a lock that is never released does not
 * stay held indefinitely.
 */
class ProximityLock(context: Context) {
    private val powerManager = context.applicationContext.getSystemService(PowerManager::class.java)
    /**
     * A failed support check counts as unsupported, leaving [lock] null so acquire and release do
     * nothing.
     */
    val isSupported: Boolean = runCatching {
        @Suppress("DEPRECATION")
        powerManager?.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK) == true
    }.onFailure {
        Log.w(TAG, "proximity support check failed", it)
    }.getOrDefault(false)

    // Guard construction to supported platforms.
    private val lock: PowerManager.WakeLock? = if (isSupported) {
        runCatching {
            @Suppress("DEPRECATION")
            powerManager?.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, LOCK_TAG)
        }.onFailure {
            Log.w(TAG, "proximity lock unavailable", it)
        }.getOrNull()
    } else null

    /**
     * Synchronized so the isHeld check and the acquire or release act as one step across threads.
     */
    @Synchronized
    fun acquire() {
        val current = lock ?: return
        // Wake locks are reference counted by default; skipping when held keeps one hold that a
        // single release ends.
        if (current.isHeld) return
        runCatching {
            current.acquire(MAX_HOLD_MS)
        }.onFailure { Log.w(TAG, "proximity acquire failed", it) }
    }

    @Synchronized
    fun release() {
        val current = lock ?: return
        if (!current.isHeld) return
        runCatching {
            // The screen stays off until the proximity sensor reports nothing near.
            current.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY)
        }.onFailure { Log.w(TAG, "proximity release failed", it) }
    }

    /** Engage the ear-near blank only in a call that is not on the speaker. */
    fun setActive(inCall: Boolean, onSpeaker: Boolean) {
        // For example, switching to the speaker mid-call releases the lock and the screen comes
        // back.
        if (inCall && !onSpeaker) acquire() else release()
    }

    private companion object {
        const val TAG = "ZalnetraProximity"
        const val LOCK_TAG = "zalnetra:proximity"
        // Upper bound on how long one acquire holds the lock (8 hours).
        const val MAX_HOLD_MS = 8 * 60 * 60 * 1_000L
    }
}
