package com.zalnetra.platform

/** Where the call's audio plays. */
enum class CallAudioRoute { EARPIECE, SPEAKER, WIRED_HEADSET, BLUETOOTH }
