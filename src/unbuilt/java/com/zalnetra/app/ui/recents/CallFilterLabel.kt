/*
 * Turns a call filter's label resource into a localized string during composition.
 */
package com.zalnetra.app.ui.recents

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

val CallFilter.label: String
    @Composable get() = stringResource(labelRes())
