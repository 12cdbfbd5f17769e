package com.zalnetra.app.ui.contacts

/**
 * Лямбда для [items][androidx.compose.foundation.lazy.LazyListScope.items],
 * всегда возвращающая `null`.
 */
internal object NullItemKey : (Any?) -> Nothing? {
    /**
     * Its Nothing? return type makes it fit any (Any?) -> Any? parameter, such as the key of
     * ItemKeyFunction.
     */
    override fun invoke(p: Any?): Nothing? = null
}
