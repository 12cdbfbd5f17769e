/*
 * Drives the onboarding permissions step under Robolectric and counts how many times its onDone
 * callback runs. One test taps Continue and reads the request from the activity's shadow. It then
 * feeds a denial back through onRequestPermissionsResult and taps Not now. The other test grants
 * POST_NOTIFICATIONS on the application shadow before composing, so the step finishes without ever
 * showing its prompt.
 */
package com.zalnetra.app.ui.onboarding

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zalnetra.app.ui.ZalnetraTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class PermissionsStepTest {
    /**
     * createAndroidComposeRule launches a real ComponentActivity, so compose.activity can be
     * handed to the shadows and can receive the permission result.
     */
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun continueAsksForNotificationsAndMovesOnWithTheAnswerSkipMovesOnAtOnce() {
        // The count must go 0, then 1 after the denial, then 2 after Not now, so a step that calls
        // onDone twice for one answer fails the test.
        var done = 0
        compose.setContent { ZalnetraTheme { PermissionsStep(onDone = { done++ }) } }
        compose.onNodeWithText("Continue").performClick()
        // The request code and permission array recorded here are replayed below, so the result
        // matches the request the step made.
        val asked = shadowOf(compose.activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        assertEquals(0, done)
        compose.activity.onRequestPermissionsResult(
            asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED),
        )
        // Lets the result callback and any recomposition run before the count is checked.
        compose.waitForIdle()
        assertEquals(1, done)
        // onDone here only counts, so the step stays on screen and Not now can still be tapped; it
        // moves on without asking.
        compose.onNodeWithText("Not now").performClick()
        assertEquals(2, done)
    }

    @Test
    fun movesOnByItselfWhenNothingIsMissing() {
        // The grant comes before setContent, so the step's first check already finds the
        // permission.
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        var done = 0
        compose.setContent { ZalnetraTheme { PermissionsStep(onDone = { done++ }) } }
        // This only checks that the step moved on, not how many times it did.
        assertTrue(done > 0)
        compose.onNodeWithText("Allow notifications").assertDoesNotExist()
    }
}
