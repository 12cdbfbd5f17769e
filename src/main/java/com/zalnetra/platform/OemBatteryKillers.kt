package com.zalnetra.platform

import android.os.Build
import java.util.Locale

/**
 * Device manufacturers whose power management is known to kill background
 * and foreground-service apps aggressively.
 */
object OemBatteryKillers {
    private val aggressiveManufacturers = setOf(
        "xiaomi", "redmi", "poco", // MIUI/HyperOS
        "oppo", "realme", "oneplus", // ColorOS / OxygenOS family
        "vivo", "iqoo", // FuntouchOS / OriginOS
        "tecno", "infinix", "itel", // HiOS / XOS
        "huawei", "honor", // EMUI / MagicOS
    )

    /**
     * Locale.ROOT lowercasing makes the match independent of case and device locale, so "Xiaomi"
     * and "XIAOMI" both match.
     */
    fun isAggressive(manufacturer: String = Build.MANUFACTURER): Boolean =
        manufacturer.lowercase(Locale.ROOT) in aggressiveManufacturers
}
