package com.zalnetra.app.ui.recents

/**
 * Filter chips. Every filter except [ALL] narrows to a single
 * [CallKind] or the app-video flag — never both — so the predicates stay flat.
 */
internal enum class CallFilter { ALL, MISSED, VIDEO }
