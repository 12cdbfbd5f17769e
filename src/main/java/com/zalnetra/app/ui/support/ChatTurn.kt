package com.zalnetra.app.ui.support

/** A conversation turn: [role] is "user" or "assistant". */
data class ChatTurn(val role: String, val content: String)
