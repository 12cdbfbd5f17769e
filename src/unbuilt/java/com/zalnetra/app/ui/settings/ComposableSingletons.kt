/*
 * Holds one composable lambda, created when the object is first accessed and then shared by every
 * reader of lambda_1.
 */
package com.zalnetra.app.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Cached composable lambda for the settings screen.
object `ComposableSingletons$SettingsScreenKt` {
    /**
     * The runtime returns its own lambda type, so casting it to a Function3 with a ColumnScope
     * receiver is unchecked and that warning is suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    internal val lambda_1: Function3<ColumnScope, Composer, Int, Unit> =
        composableLambdaInstance(
            -308782720,
            false,
            `ComposableSingletons$SettingsScreenKt$1`
        ) as Function3<ColumnScope, Composer, Int, Unit>
}
