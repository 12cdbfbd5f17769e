package com.zalnetra.signaling

import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString

/**
 * [SignalingTransport] over an OkHttp WebSocket. Only binary frames carry messages; the close is
 * reported once, whether the socket closed, failed or was aborted.
 */
class OkHttpTransport private constructor(private val socket: WebSocket) : SignalingTransport {

    override fun send(frame: ByteArray): Boolean = socket.send(frame.toByteString())

    override fun close(code: Int, reason: String) {
        socket.close(code, reason)
    }

    /** A graceful close waits for the peer; an abort drops the socket at once. */
    override fun abort(reason: String) {
        socket.cancel()
    }

    private class Listener(private val events: SignalingTransport.Events) : WebSocketListener() {
        private val closed = AtomicBoolean()

        override fun onOpen(webSocket: WebSocket, response: Response) = events.onOpen()

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) = events.onFrame(bytes.toByteArray())

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(if (code == 1005) 1000 else code, reason)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = finish(reason)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) =
            finish(t.message ?: t.javaClass.simpleName)

        private fun finish(reason: String) {
            if (closed.compareAndSet(false, true)) events.onClosed(reason)
        }
    }

    companion object {
        private val client by lazy { OkHttpClient() }

        val FACTORY = SignalingTransport.Factory { url, events ->
            OkHttpTransport(client.newWebSocket(Request.Builder().url(url).build(), Listener(events)))
        }
    }
}
