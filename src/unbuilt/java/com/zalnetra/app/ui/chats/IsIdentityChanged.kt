package com.zalnetra.app.ui.chats

import com.zalnetra.app.ZalnetraApplication

/**
 * Whether the peer's identity has changed since first contact.
 */
private suspend fun isIdentityChanged(app: ZalnetraApplication, peer: String): Boolean =
    app.callGraph.chatCrypto.identityChanged(peer) != null
