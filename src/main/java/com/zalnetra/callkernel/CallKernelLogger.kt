package com.zalnetra.callkernel

/**
 * Интерфейс логирования для Call Kernel.
 */
fun interface CallKernelLogger {
    /**
     * Записывает [message] в журнал.
     */
    fun log(message: String)
}
