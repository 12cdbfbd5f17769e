package com.zalnetra.app.ui.wallet

import com.zalnetra.platformapi.PortalPayment
import java.util.Locale

/**
 * Сопоставляет статус платежа с его tone. Статус сравнивается без учёта регистра;
 * для неизвестного статуса возвращается null.
 */
internal fun paymentTone(status: String): PaymentTone? = when (status.lowercase(Locale.US)) {
    "completed" -> PaymentTone.CREDIT
    "refund_pending" -> PaymentTone.REFUND_PENDING
    "failed" -> PaymentTone.FAILED
    "refunded" -> PaymentTone.REFUNDED
    else -> null
}

/**
 * Оставляет только платежи, у которых есть tone. Платежи без tone (например, `pending`
 * или `canceled`) не показываются.
 */
internal fun visiblePayments(payments: List<PortalPayment>): List<PortalPayment> =
    payments.filter { paymentTone(it.status) != null }
