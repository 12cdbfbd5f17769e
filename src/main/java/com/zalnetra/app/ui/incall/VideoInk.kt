/*
 * Holds the fixed colours and two-stop gradient brushes that the in-call video UI draws with,
 * shared as one object.
 */
package com.zalnetra.app.ui.incall

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/*
 * Fixed colours for the in-call video UI.
 */
internal object VideoInk {
    val Surface: Color = Color(0xFF0E0D22)
    /**
     * With no offsets given, linearGradient runs diagonally from the drawn area's top-left to
     * bottom-right corner.
     */
    val RemoteWash: Brush =
        Brush.linearGradient(listOf(Color(0xFF232152), Color(0xFF12112C)))
    val SelfWash: Brush =
        Brush.linearGradient(listOf(Color(0xFF41508F), Color(0xFF232152)))
    val Avatar: Color = Color(0xFFDFEBF8)
    val End: Brush =
        Brush.linearGradient(listOf(Color(0xFFF26065), Color(0xFFD93036)))
}
