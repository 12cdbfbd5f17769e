/*
 * Hands card removal to the repository on the caller's dispatcher.
 */
package com.zalnetra.app.ui.settings

import com.zalnetra.app.portal.SettingsRepository

internal suspend fun removeCardBlock(repo: SettingsRepository) = repo.removeCard()
