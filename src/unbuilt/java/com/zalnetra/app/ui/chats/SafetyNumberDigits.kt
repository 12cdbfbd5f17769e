package com.zalnetra.app.ui.chats

import com.zalnetra.app.ZalnetraApplication

/** Safety-number digits for the local/peer pair, or null when [self] is null. */
private suspend fun safetyNumberDigits(
    self: String?,
    app: ZalnetraApplication,
    peer: String,
): String? = self?.let { app.callGraph.chatCrypto.safetyNumber(it, peer) }
