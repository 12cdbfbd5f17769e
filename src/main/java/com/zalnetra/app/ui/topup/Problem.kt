package com.zalnetra.app.ui.topup

import androidx.annotation.StringRes
import com.zalnetra.app.ui.common.BannerTone

/** A problem to show: the message, an optional argument and the banner tone. */
internal data class Problem(
    @StringRes val text: Int,
    /** For parameterized messages. */
    val arg: String? = null,
    val tone: BannerTone = BannerTone.NEGATIVE,
)
