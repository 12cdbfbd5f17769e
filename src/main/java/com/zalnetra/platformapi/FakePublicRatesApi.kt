/*
 * Serves rate snapshots from a fixed list of rows, with no network involved. Each rates call first
 * throws any pending failNext. If published is false, it returns an empty, unpublished snapshot.
 * Otherwise it filters the rows by a case-insensitive substring match on name or country.
 */
package com.zalnetra.platformapi

import java.util.Locale

/** In-memory [PublicRatesApi] — deterministic, no network. */
class FakePublicRatesApi(
    var published: Boolean = true,
    private val rows: List<RateRow> = DEFAULT_ROWS,
) : PublicRatesApi {

    /** Thrown once by the next [rates] call, then cleared. */
    var failNext: PlatformApiException? = null

    override fun rates(query: String?): RatesSnapshot {
        // Clearing the field before throwing makes the failure happen once, so the next call runs
        // normally.
        failNext?.let {
            failNext = null
            throw it
        }
        if (!published) {
            return RatesSnapshot(
                published = false,
                updatedAt = null,
                currency = "USD",
                kesPerUsd = null,
                destinations = emptyList(),
            )
        }
        // A null, empty or whitespace-only query becomes an empty string and returns every row;
        // for example " KENYA " becomes "kenya".
        val q = query?.trim()?.lowercase(Locale.US).orEmpty()
        val filtered =
            if (q.isEmpty()) {
                rows
            } else {
                rows.filter { row ->
                    row.name.lowercase(Locale.US).contains(q) ||
                        (row.country?.lowercase(Locale.US)?.contains(q) ?: false)
                }
            }
        return RatesSnapshot(
            published = true,
            updatedAt = "2026-08-03T06:00:00Z",
            currency = "USD",
            kesPerUsd = 129.5,
            destinations = filtered,
        )
    }

    private companion object {
        private val DEFAULT_ROWS =
            listOf(
                RateRow("Kenya Mobile Safaricom", "Kenya", 0.055, 7.12),
                RateRow("Kenya Mobile Airtel", "Kenya", 0.049, 6.35),
                RateRow("Kenya Fixed Nairobi", "Kenya", 0.032, 4.14),
                RateRow("Malawi Mobile TNM", "Malawi", 0.128, 16.58),
                RateRow("Malawi Fixed", "Malawi", 0.094, 12.17),
                RateRow("Uganda Mobile MTN", "Uganda", 0.061, 7.90),
                RateRow("Satellite Global", null, 4.85, null),
            )
    }
}
