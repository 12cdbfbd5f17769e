/*
 * Two tabs; SupportState starts on CHAT, and showTickets switches to TICKETS.
 */
package com.zalnetra.app.ui.support

enum class SupportTab { CHAT, TICKETS }
