/*
 * Two filter choices, ALL and ZALNETRA; their ordinals follow declaration order, ALL first.
 */
package com.zalnetra.app.ui.contacts

internal enum class ContactFilter { ALL, ZALNETRA }
