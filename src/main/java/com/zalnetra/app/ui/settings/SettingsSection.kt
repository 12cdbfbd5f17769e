/*
 * Names the inner sections of Settings. Each constant carries a string resource ID, checked by
 * @StringRes, that supplies its title.
 */
package com.zalnetra.app.ui.settings

import androidx.annotation.StringRes
import com.zalnetra.app.R

/**
 * Inre sektioner inom Settings.
 */
internal enum class SettingsSection(@param:StringRes val title: Int) {
    MENU(R.string.settings_title),
    ALERTS(R.string.settings_alerts_title),
    AUTO_TOPUP(R.string.settings_autotopup_title),
    DELETE(R.string.settings_delete_title),
    PRIVACY(R.string.settings_privacy_title),
}
