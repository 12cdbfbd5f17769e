package com.zalnetra.callkernel

/**
 * ICE server configuration handed to [MediaEngine.createSession].
 */
data class IceServerConfig(
    val urls: List<String>,
    val username: String = "",
    val credential: String = "",
)
