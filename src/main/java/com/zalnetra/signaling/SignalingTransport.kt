package com.zalnetra.signaling

/**
 * Абстракция WebSocket-подключения для сигнального канала.
 */
interface SignalingTransport {
    /** Колбэки транспорта. */
    interface Events {
        fun onOpen()

        /** Бинарный кадр. */
        fun onFrame(frame: ByteArray)

        /** Соединение закрыто. */
        fun onClosed(reason: String)
    }

    /** false, если кадр отправить не удалось. */
    fun send(frame: ByteArray): Boolean
    fun close(code: Int, reason: String)

    /** Обрыв соединения с кодом 4000. */
    fun abort(reason: String) {
        // 4000 falls in the WebSocket range for application-defined close codes (4000–4999), so it
        // does not clash with standard codes.
        close(4000, reason)
    }

    fun interface Factory {
        fun connect(
            url: String,
            events: Events,
        ): SignalingTransport
    }
}
