/*
 * Wraps a navigation stack state as a no-argument callback that calls pop on it.
 */
package com.zalnetra.app.ui

class PopScreenRef(
    private val stack: androidx.compose.runtime.MutableState<kotlin.collections.List<com.zalnetra.app.ui.Screen>>
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    public override fun invoke() {
        com.zalnetra.app.ui.pop(stack)
    }
}
