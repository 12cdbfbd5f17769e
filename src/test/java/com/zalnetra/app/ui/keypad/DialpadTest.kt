/*
 * Renders Dialpad on its own and appends every callback to one string, so a single assertion
 * checks both the order and the kind of events.
 */
package com.zalnetra.app.ui.keypad

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DialpadTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun tapsGiveDigitsAndLongZeroGivesPlusWhenSetElseLongZero() {
        val got = StringBuilder()
        // Compose state, so setting it to false recomposes Dialpad with onPlus null.
        var dialer by mutableStateOf(true)
        compose.setContent {
            Dialpad(
                onDigit = { got.append(it) },
                onPlus = if (dialer) ({ got.append('+') }) else null,
                onLongZero = { got.append("L") },
            )
        }
        compose.onNodeWithText("5").performClick()
        compose.onNodeWithText("#").performClick()
        compose.onNodeWithText("0").performTouchInput { longClick() }
        dialer = false
        // Lets that recomposition finish before the next long press.
        compose.waitForIdle()
        compose.onNodeWithText("0").performTouchInput { longClick() }
        compose.onNodeWithText("1").performTouchInput { longClick() }
        // Tracing the presses: 5 and # add themselves, the long 0 with onPlus set adds +, the long
        // 0 without it adds L, and the long 1 adds a plain 1.
        assertEquals("5#+L1", got.toString())
    }
}
