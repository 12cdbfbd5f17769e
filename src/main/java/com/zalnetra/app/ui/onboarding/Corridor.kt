/*
 * Value type pairing a flag, dial code and name, compared field by field.
 */
package com.zalnetra.app.ui.onboarding

internal data class Corridor(val flag: String, val dialCode: String, val name: String)
