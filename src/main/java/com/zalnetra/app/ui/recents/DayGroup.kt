package com.zalnetra.app.ui.recents

/** Day section a call falls into. */
enum class DayGroup { TODAY, YESTERDAY, EARLIER }
