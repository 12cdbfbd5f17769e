/*
 * Shows the full-screen keypad during a call and wires its minimize action to the shared
 * callMinimized flag.
 */
package com.zalnetra.app.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.zalnetra.app.call.CallUiState
import com.zalnetra.app.ui.keypad.DialerScreen

private class DialerContent(
    private val callMinimized: MutableState<Boolean>,
    private val callUi: State<CallUiState>,
) {
    @Composable
    operator fun invoke() {
                    // Full-screen keypad. Only an audio call offers minimizing; a video call
                    // gets no minimize action.
                    val minimize = if (callUiState(callUi).videoCall) null else ({ setCallMinimized(callMinimized, true) })
                    // The minimize lambda only ever sets callMinimized to true; this class never
                    // sets it back to false.
                    DialerScreen(
                        modifier = Modifier.fillMaxSize(),
                        onMinimize = minimize,
                    )
    }
}
