/*
 * Keeps the scaffold's arguments so that a Compose restart can call appScaffoldContent again with
 * the same screen, callbacks and modifier.
 */
package com.zalnetra.app.ui

// Re-runs the scaffold content with the captured arguments when Compose restarts the group.
class AppScaffoldRestartLambda(
    private val screen: com.zalnetra.app.ui.Screen,
    private val onBack: kotlin.jvm.functions.Function0<kotlin.Unit>,
    private val onNavigate: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>,
    private val onSelect: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>,
    private val onCall: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>,
    private val onVideo: kotlin.jvm.functions.Function1<kotlin.Any?, kotlin.Unit>,
    private val modifier: androidx.compose.ui.Modifier,
    private val bits: Int,
    private val bits2: Int
) : kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer?, Int, kotlin.Unit> {
    /**
     * Only composer and `$changed` come from the restart; bits and bits2 are passed back exactly
     * as they were stored at construction.
     */
    public override fun invoke(composer: androidx.compose.runtime.Composer?, `$changed`: Int) {
        com.zalnetra.app.ui.appScaffoldContent(screen,onBack,onNavigate,onSelect,onCall,onVideo,modifier,bits,bits2,composer,`$changed`)
    }
}
