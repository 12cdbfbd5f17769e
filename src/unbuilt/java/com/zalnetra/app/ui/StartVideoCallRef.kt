/*
 * Binds the application, permission launcher, context and pending-number state into a callback
 * that takes only a number string and forwards everything to startVideoCall.
 */
package com.zalnetra.app.ui

class StartVideoCallRef(
    private val app: com.zalnetra.app.ZalnetraApplication,
    private val videoPermissions: androidx.activity.compose.ManagedActivityResultLauncher<kotlin.Array<kotlin.String>, kotlin.collections.Map<kotlin.String, kotlin.Boolean>>,
    private val context: android.content.Context,
    private val pendingVideoNumber: androidx.compose.runtime.MutableState<kotlin.String>
) : kotlin.jvm.functions.Function1<kotlin.String, kotlin.Unit> {
    /**
     * Every call reuses the same captured launcher and pendingVideoNumber state; only number
     * differs between invocations.
     */
    public override fun invoke(number: kotlin.String) {
        com.zalnetra.app.ui.startVideoCall(app,videoPermissions,context,pendingVideoNumber,number)
    }
}
