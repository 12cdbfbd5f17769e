/*
 * Renders one call of a section as a row, naming it by looking up its dst in the contact-name map.
 */
package com.zalnetra.app.ui.recents

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.zalnetra.app.contacts.dedupeKey

import java.time.ZoneId

@Composable
fun LazyItemScope.CallRecordItem(
  index: Int,
  section: CallSection,
  names: Map<String, String>,
  zone: ZoneId?,
  onCall: (String) -> Unit,
  onOpenPerson: (String) -> Unit,
) {
  val call = section.calls[index]
  // This is null when no contact shares the key, so the row gets no display name.
  val displayName = names[call.dst.dedupeKey()]
  // Callers must pass a non-null zone, because the !! below throws otherwise.
  CallRow(
    call = call,
    displayName = displayName,
    zone = zone!!,
    onCall = onCall,
    onOpenPerson = onOpenPerson,
  )
}
