/*
 * Lists the sub-screens that can be pushed. Each one gives a title string resource and a text key.
 * Fixed screens are single objects. Contact and chat screens are data classes that carry a number,
 * so they differ per number.
 */
package com.zalnetra.app.ui

import androidx.annotation.StringRes
import com.zalnetra.app.R

/** Pushed sub-screens. */
sealed interface Screen {
    @get:StringRes val title: Int
    val key: String

    data object TopUp : Screen {
        override val title = R.string.screen_topup
        override val key = "topup"
    }

    data object Settings : Screen {
        override val title = R.string.screen_settings
        override val key = "settings"
    }

    data object Support : Screen {
        override val title = R.string.screen_support
        override val key = "support"
    }

    data object Insights : Screen {
        override val title = R.string.screen_insights
        override val key = "insights"
    }

    data object Referrals : Screen {
        override val title = R.string.screen_referrals
        override val key = "referrals"
    }

    data object NewChat : Screen {
        override val title = R.string.screen_new_chat
        override val key = "newchat"
    }

    /**
     * The key embeds the number, so "contact:1" and "contact:2" differ, while two instances with
     * the same number give equal keys.
     */
    data class ContactDetail(val number: String) : Screen {
        override val title = R.string.screen_contact
        override val key = "contact:$number"
    }

    /**
     * The "chat:" prefix keeps a chat thread's key distinct from a contact detail's key for the
     * same number.
     */
    data class ChatThread(val number: String) : Screen {
        override val title = R.string.screen_chat
        override val key = "chat:$number"
    }
}
