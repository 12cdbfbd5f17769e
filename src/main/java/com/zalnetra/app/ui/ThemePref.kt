package com.zalnetra.app.ui

/** How `ZalnetraTheme` resolves `isDark`. SYSTEM follows the OS; LIGHT/DARK override it. */
enum class ThemePref { SYSTEM, LIGHT, DARK }
