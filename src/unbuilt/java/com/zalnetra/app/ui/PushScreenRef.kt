/*
 * Binds a navigation stack state into a callback that hands each given Screen to push with that
 * stack.
 */
package com.zalnetra.app.ui

class PushScreenRef(
    private val stack: androidx.compose.runtime.MutableState<kotlin.collections.List<com.zalnetra.app.ui.Screen>>
) : kotlin.jvm.functions.Function1<com.zalnetra.app.ui.Screen, kotlin.Unit> {
    public override fun invoke(screen: com.zalnetra.app.ui.Screen) {
        com.zalnetra.app.ui.push(stack,screen)
    }
}
