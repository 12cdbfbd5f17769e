/*
 * Enumerates three sides, YOU, SUPPORT and ASSISTANT, for tagging events.
 */
package com.zalnetra.app.ui.support

enum class EventSide { YOU, SUPPORT, ASSISTANT }
