/*
 * Draws one contact row for a lazy-list position and routes its two tap callbacks. The caller owns
 * both MutableState slots. This class only writes numberChoice, and it passes pendingDial on to
 * dialNow.
 */
package com.zalnetra.app.ui.contacts

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.zalnetra.app.call.CallGraph
import com.zalnetra.app.contacts.ContactPerson

/**
 * `itemContent`-лямбда [LazyList][androidx.compose.foundation.lazy.LazyListScope.items]:
 * строка контакта. Аудио-вызов: единственный номер → [dialNow], несколько →
 * [numberChoice]. Видео-вызов: единственный номер → [onVideoCall], несколько →
 * [numberChoice]. Тап по контакту открывает [onOpenPerson].
 */
internal class ContactItemContent(
    private val items: List<ContactPerson>,
    private val onOpenPerson: (ContactPerson) -> Unit,
    private val graph: CallGraph,
    private val context: Context,
    private val micPermission: ManagedActivityResultLauncher<String, Boolean>,
    private val onVideoCall: (String) -> Unit,
    private val pendingDial: MutableState<(() -> Unit)?>,
    private val numberChoice: MutableState<NumberChoice?>,
) {
    /**
     * This is an extension on LazyItemScope, so it is called from an items block. The index comes
     * from that block and must lie within items, or the list lookup throws.
     */
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val person = items[index]
        // isZalnetra is fixed to true, so the video tap never shows VideoNotice, unlike
        // VideoCallPersonHandler.
        ContactRow(
            person = person,
            isZalnetra = true,
            onOpenPerson = onOpenPerson,
            onClick = { p ->
                if (p.numbers.size == 1) {
                    dialNow(context, micPermission, graph, pendingDial, p.primary.number)
                } else {
                    // Any count other than one opens the picker, and that includes zero. For
                    // example, a contact with two numbers sets numberChoice to NumberChoice(p,
                    // video = false) and places no call yet.
                    numberChoice.value = NumberChoice(p, video = false)
                }
            },
            onVideoClick = { p ->
                if (p.numbers.size == 1) {
                    onVideoCall(p.primary.number)
                } else {
                    // Video uses the same split, with video = true so the picker knows which kind
                    // of call to start.
                    numberChoice.value = NumberChoice(p, video = true)
                }
            },
        )
    }
}
