package com.zalnetra.app.ui.common

/**
 * Tone of an inline status banner.
 */
enum class BannerTone { POSITIVE, NEGATIVE, NEUTRAL }
