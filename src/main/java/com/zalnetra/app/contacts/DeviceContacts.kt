package com.zalnetra.app.contacts

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.provider.ContactsContract
import android.telephony.TelephonyManager
import java.util.Locale

// ── Pure data functions ─────────────────────────────────────────────────────

// The phonebook, grouped by person for display: one row per name, the numbers saved
// under that exact name sub-listed beneath ("Work Davis" and "Personal Davis" stay two
// groups). Contacts saved without a name ARE their numbers, so each stands alone as a
// row labelled by the number.
fun List<ContactNumber>.groupedByPerson(): List<ContactPerson> {
    val out = mutableListOf<ContactPerson>()
    // Maps each name to its group's position in out, so later entries join that group and
    // first-seen order is kept.
    val index = HashMap<String, Int>()
    for (c in this) {
        if (!c.hasName) { out += ContactPerson(listOf(c)); continue }
        val at = index[c.name]
        if (at == null) {
            index[c.name] = out.size
            out += ContactPerson(listOf(c))
        } else {
            out[at] = ContactPerson(out[at].numbers + c)
        }
    }
    return out
}

// Comparison key for "same number, saved twice": the trailing significant digits.
// The same line may be stored with a trunk prefix, a country code, or neither; the
// last 9 digits agree across all of them.
fun dedupeKey(number: String): String {
    val digits = number.filter { it.isDigit() }
    // For example, "+254 712 345 678" and "0712 345678" both give "712345678". Nine or fewer
    // digits are kept whole, and no digits give "".
    return if (digits.length > 9) digits.takeLast(9) else digits
}

// Substring match on display name or number; blank query passes everything through.
// The number match is by SIGNIFICANT digits so search finds a contact however it is
// typed: strip formatting, drop leading zeros, and match a stored number on either
// side of the query. Digit-matching runs only when the query has any non-zero digits.
fun List<ContactNumber>.matching(query: String): List<ContactNumber> {
    val q = query.trim()
    if (q.isEmpty()) return this
    val text = q.lowercase(Locale.getDefault())
    // For example, query "0712" becomes "712". Query "000" becomes "", so only names can match.
    val qDigits = significantDigits(q)
    return filter {
        it.name.lowercase(Locale.getDefault()).contains(text) ||
            (qDigits.isNotEmpty() && digitsMatch(significantDigits(it.number), qDigits))
    }
}

// Digits with leading zeros dropped — the form shared across dialing conventions.
private fun significantDigits(value: String): String =
    value.filter { it.isDigit() }.trimStart('0')

private fun digitsMatch(stored: String, query: String): Boolean =
    if (stored.length >= query.length) stored.contains(query) else query.contains(stored)

// Entries with the same name and the same dialable number collapse to a single row.
// Pure display logic: the underlying device phonebook still holds both entries.
fun List<ContactNumber>.deduped(): List<ContactNumber> {
    val seen = HashSet<String>()
    // The first entry of each lowercased-name and last-9-digits pair is kept.
    return filter { seen.add(it.name.lowercase(Locale.getDefault()) + "|" + dedupeKey(it.number)) }
}

// ── ContentResolver reads ───────────────────────────────────────────────────

fun readDeviceContacts(resolver: ContentResolver, resources: Resources): List<ContactNumber> {
    val projection = arrayOf(
        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Phone.NUMBER,
        ContactsContract.CommonDataKinds.Phone.TYPE,
        ContactsContract.CommonDataKinds.Phone.LABEL,
    )
    val out = mutableListOf<ContactNumber>()
    // Sort in the provider (localized) rather than in memory.
    resolver.query(
        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
        "${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} COLLATE LOCALIZED ASC",
    )?.use { c ->
        val nameColumn = c.getColumnIndexOrThrow(projection[0])
        val numberColumn = c.getColumnIndexOrThrow(projection[1])
        val typeColumn = c.getColumnIndexOrThrow(projection[2])
        val labelColumn = c.getColumnIndexOrThrow(projection[3])
        while (c.moveToNext()) {
            val num = c.getString(numberColumn)?.trim().orEmpty()
            if (num.isEmpty()) continue // rows without a number are skipped
            val raw = c.getString(nameColumn)?.trim().orEmpty()
            // A name with no alphabetic content is treated as missing, so the number
            // becomes its name.
            val hasLetters = raw.any(Char::isLetter)
            // A name such as "123" or "--" has no letters, so the number is shown instead and
            // hasName is false.
            val display = raw.takeIf { hasLetters } ?: num
            out += ContactNumber(
                name = display,
                number = num,
                label = runCatching {
                    ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                        resources, c.getInt(typeColumn), c.getString(labelColumn),
                    ).toString().ifBlank { null }
                }.getOrNull(),
                hasName = hasLetters,
            )
        }
    }
    // Deduping after the provider sort keeps the first entry of each pair in display order.
    return out.deduped()
}

// SIM country first, network country second, then the "KE" fallback.
fun deviceRegion(telephony: TelephonyManager?): String {
    val iso = telephony?.simCountryIso?.takeIf { it.isNotEmpty() } ?: telephony?.networkCountryIso
    // Any ISO value that is not exactly two characters, including an empty one, falls back to
    // "KE". Locale.US keeps uppercasing independent of the device language.
    return if (iso != null && iso.length == 2) iso.uppercase(Locale.US) else "KE"
}

// Change-stamp of the phonebook: its contact count and newest update time. "" when it can't be
// read (no permission, no provider), which the caller treats as changed.
fun phonebookStamp(context: Context): String = runCatching {
    context.contentResolver.query(
        ContactsContract.Contacts.CONTENT_URI,
        arrayOf(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP), null, null, null,
    )?.use { c ->
        var newest = 0L
        while (c.moveToNext()) newest = maxOf(newest, c.getLong(0))
        "${c.count}:$newest"
    }
}.getOrNull().orEmpty()
