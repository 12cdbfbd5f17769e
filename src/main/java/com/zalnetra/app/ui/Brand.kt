/*
 * Holds the app's fixed brand palette as shared Compose Color constants.
 */
package com.zalnetra.app.ui

import androidx.compose.ui.graphics.Color

object Brand {
    val navy = Color(0xFF2B2867)
    val navy2 = Color(0xFF201D52)
    val blue = Color(0xFF1E7BCE)
    val green = Color(0xFF97C93D)
}
