/*
 * Plays the ringback tone on the voice-call stream through a ToneGenerator. prepare may build a
 * generator early, start either takes that prepared generator or creates one and starts the tone,
 * and stop releases whichever generator is held. Every method is synchronized, and construction
 * and tone failures are caught rather than thrown.
 */
package com.zalnetra.platform

import android.media.AudioManager
import android.media.ToneGenerator
import android.util.Log
import com.zalnetra.callkernel.RingbackPlayer

/**
 * Plays the ringback tone for an outgoing call while the remote side rings.
 */
class AndroidRingback : RingbackPlayer {
    // [prepare] creates the generator ahead of time so [start] only has to
    // play the tone.
    private var prepared: ToneGenerator? = null
    /**
     * Non-null only while the tone plays, so repeated prepare() or start() calls do nothing.
     */
    private var tone: ToneGenerator? = null

    @Synchronized
    fun prepare() {
        if (tone != null || prepared != null) return
        prepared = runCatching { ToneGenerator(AudioManager.STREAM_VOICE_CALL, VOLUME_PERCENT) }
            .onFailure { Log.w(TAG, "ringback prepare failed", it) }
            .getOrNull()
    }

    @Synchronized
    override fun start() {
        if (tone != null) return
        val warm = prepared
        // Cleared before use so only tone owns the generator and stop() cannot release it twice.
        prepared = null
        tone = runCatching {
            (warm ?: ToneGenerator(AudioManager.STREAM_VOICE_CALL, VOLUME_PERCENT)).apply {
                startTone(ToneGenerator.TONE_SUP_RINGTONE)
            }
        }
            .onFailure { Log.w(TAG, "ringback unavailable", it) }
            .getOrNull()
    }

    @Synchronized
    override fun stop() {
        // A generator prepared but never started is released here as well.
        prepared?.let {
            prepared = null
            runCatching { it.release() }
        }
        val generator = tone ?: return
        tone = null
        runCatching {
            generator.stopTone()
            generator.release()
        }.onFailure { Log.w(TAG, "ringback stop failed", it) }
    }

    private companion object {
        const val TAG = "Ringback"

        const val VOLUME_PERCENT = 70
    }
}
