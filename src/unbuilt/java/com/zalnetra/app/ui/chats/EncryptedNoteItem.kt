/*
 * Shows the thread's encryption notice as one centered, dim, small label in a lazy list item,
 * naming the peer.
 */
package com.zalnetra.app.ui.chats

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.zalnetra.app.R
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.ZalnetraSemantics

/** Encryption note at the top of the thread, naming the peer. */
@Composable
private fun LazyItemScope.EncryptedNoteItem(
    peer: String,
    colors: ZalnetraSemantics,
    nameState: State<String?>,
) {
    // Reading nameState.value subscribes this item, so it recomposes when a name arrives; while
    // the value is null, the peer key passed through prettyNumber is shown instead.
    val name = nameState.value ?: peer.prettyNumber()
    // fillMaxWidth lets TextAlign.Center center the note across the whole row.
    Text(stringResource(R.string.chat_encrypted_note, name), Modifier.fillMaxWidth()
        .padding(bottom = Spacing.sm), color = colors.dim, textAlign = TextAlign.Center,
        style = MaterialTheme.typography.labelSmall)
}
