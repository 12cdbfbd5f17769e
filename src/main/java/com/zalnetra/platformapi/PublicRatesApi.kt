package com.zalnetra.platformapi

/**
 * Lookup of published rates by destination. `query` is an optional name filter
 * (e.g. "Kenya"); null = the whole published page.
 */
interface PublicRatesApi {
    @Throws(PlatformApiException::class)
    fun rates(query: String? = null): RatesSnapshot
}
