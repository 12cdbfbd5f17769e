package com.zalnetra.app.ui.support

private const val MAX_TURNS = 20
/**
 * Must match ChatTurn.role values exactly; comparison is case-sensitive.
 */
const val ROLE_USER = "user"
private const val MIN_SUBJECT = 3

const val ROLE_ASSISTANT = "assistant"

/** Tickets count as settled once resolved or closed. */
fun isDone(status: String): Boolean = status == "resolved" || status == "closed"
