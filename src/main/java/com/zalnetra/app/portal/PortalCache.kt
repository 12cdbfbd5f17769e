/*
 * Persists balance, recent calls and payments as JSON strings, each under its own key in a private
 * shared-preferences file, and rebuilds them on read. Single objects go through read and write,
 * lists through readList and writeList, each driven by a per-type lambda that maps fields to JSON
 * keys. A read returns null both when nothing was stored and when the stored text no longer
 * parses, so callers can't tell the two apart. Reads and writes need no particular order.
 */
package com.zalnetra.app.portal

import android.content.Context
import android.util.Log
import com.zalnetra.platformapi.PortalBalance
import com.zalnetra.platformapi.PortalCallRecord
import com.zalnetra.platformapi.PortalPayment
import org.json.JSONArray
import org.json.JSONObject

/**
 * Last-good portal data (balance, recent calls, payments), persisted in shared
 * preferences so it can be shown before a fresh fetch completes.
 *
 * Best-effort throughout: any read or write failure is logged and degrades to
 * "no cache", never to an error.
 */
class PortalCache(context: Context) {

    /**
     * Preferences come from the application context, so this cache never holds on to the context
     * it was given.
     */
    private val prefs = context.applicationContext
        .getSharedPreferences("portal_cache", Context.MODE_PRIVATE)

    // --- wallet ---

    fun readBalance(): PortalBalance? = read(KEY_BALANCE) { json ->
        PortalBalance(
            balance = json.getDouble("balance"),
            currency = json.getString("currency"),
        )
    }

    fun writeBalance(balance: PortalBalance) =
        write(KEY_BALANCE) {
            // Key names must match those in readBalance exactly; if one side is renamed, reads
            // throw and yield null.
            JSONObject()
                .put("balance", balance.balance)
                .put("currency", balance.currency)
        }

    // --- recents ---

    fun readRecents(): List<PortalCallRecord>? = readList(KEY_RECENTS) { json ->
        PortalCallRecord(
            callDate = json.getString("callDate"),
            dst = json.getString("dst"),
            billsec = json.getInt("billsec"),
            disposition = json.getString("disposition"),
            direction = json.getString("direction"),
            priceUsd = if (json.isNull("priceUsd")) null else json.getDouble("priceUsd"),
        )
    }

    /**
     * A null price is stored as JSON null, so the key stays present and readRecents turns it back
     * into null.
     */
    fun writeRecents(records: List<PortalCallRecord>) =
        writeList(KEY_RECENTS, records) { r ->
            JSONObject()
                .put("callDate", r.callDate)
                .put("dst", r.dst)
                .put("billsec", r.billsec)
                .put("disposition", r.disposition)
                .put("direction", r.direction)
                .put("priceUsd", r.priceUsd ?: JSONObject.NULL)
        }

    // --- top-up history ---

    fun readPayments(): List<PortalPayment>? = readList(KEY_PAYMENTS) { json ->
        PortalPayment(
            reference = json.getString("reference"),
            provider = json.getString("provider"),
            amount = json.getDouble("amount"),
            currency = json.getString("currency"),
            status = json.getString("status"),
            createdAt = json.getString("createdAt"),
        )
    }

    fun writePayments(payments: List<PortalPayment>) =
        writeList(KEY_PAYMENTS, payments) { p ->
            JSONObject()
                .put("reference", p.reference)
                .put("provider", p.provider)
                .put("amount", p.amount)
                .put("currency", p.currency)
                .put("status", p.status)
                .put("createdAt", p.createdAt)
        }

    /** Drop every cached value. */
    fun clear() {
        // Also removes any other keys in this preferences file, and commits asynchronously.
        prefs.edit().clear().apply()
    }

    // --- plumbing ---------------------------------------------------------------

    private fun <T> read(key: String, parse: (JSONObject) -> T?): T? = runCatching {
        // A missing key returns null without calling parse; malformed JSON or a missing field
        // throws inside runCatching.
        prefs.getString(key, null)?.let { parse(JSONObject(it)) }
    }.onFailure {
        Log.w(TAG, "unreadable cache for $key; ignoring", it)
    }.getOrNull()

    private fun write(key: String, build: () -> JSONObject) {
        runCatching {
            // build() runs inside runCatching, so a throwing builder is caught too; apply reports
            // no disk errors here.
            prefs.edit().putString(key, build().toString()).apply()
        }.onFailure { Log.w(TAG, "could not cache $key", it) }
    }

    private fun <T> readList(key: String, parse: (JSONObject) -> T): List<T>? = runCatching {
        prefs.getString(key, null)?.let { raw ->
            val array = JSONArray(raw)
            // A single unparseable element fails the whole list, which then reads as null rather
            // than a partial list.
            List(array.length()) { i -> parse(array.getJSONObject(i)) }
        }
    }.onFailure {
        Log.w(TAG, "unreadable cache for $key; ignoring", it)
    }.getOrNull()

    // Only the first MAX_ROWS items are persisted.
    private fun <T> writeList(key: String, items: List<T>, build: (T) -> JSONObject) {
        runCatching {
            val array = JSONArray()
            // For example, 80 records store only the first 50; 30 are stored in full.
            items.take(MAX_ROWS).forEach { array.put(build(it)) }
            prefs.edit().putString(key, array.toString()).apply()
        }.onFailure { Log.w(TAG, "could not cache $key", it) }
    }

    private companion object {
        const val TAG = "PortalCache"
        const val KEY_BALANCE = "balance"
        const val KEY_RECENTS = "recents"
        const val KEY_PAYMENTS = "payments"
        const val MAX_ROWS = 50
    }
}
