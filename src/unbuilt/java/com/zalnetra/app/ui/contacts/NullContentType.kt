package com.zalnetra.app.ui.contacts

/**
 * Лямбда для [items][androidx.compose.foundation.lazy.LazyListScope.items],
 * всегда возвращающая `null`; то же, что [NullItemKey].
 */
internal object NullContentType : (Any?) -> Nothing? {
    /**
     * Every item gets the same null type, so all rows share one reuse pool.
     */
    override fun invoke(p: Any?): Nothing? = null
}
