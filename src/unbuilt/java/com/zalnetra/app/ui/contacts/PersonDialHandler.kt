/*
 * Implements the audio tap as a function object that can be passed straight to ContactRow,
 * matching the onClick branch of ContactItemContent. It keeps no state of its own and only writes
 * the caller's numberChoice.
 */
package com.zalnetra.app.ui.contacts

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.zalnetra.app.call.CallGraph
import com.zalnetra.app.contacts.ContactPerson

/**
 * Обработчик тапа аудио-вызова ([ContactRow] `onClick`): единственный номер
 * → сразу звонок ([dialNow]); несколько → выбор номера ([NumberChoice]).
 */
private class PersonDialHandler(
    private val context: Context,
    private val micPermission: ManagedActivityResultLauncher<String, Boolean>,
    private val graph: CallGraph,
    private val pendingDial: MutableState<(() -> Unit)?>,
    private val numberChoice: MutableState<NumberChoice?>,
) : (ContactPerson) -> Unit {
    override fun invoke(p: ContactPerson) {
        // Exactly one number dials at once. Zero or several numbers both go to the picker, so a
        // contact with three numbers gets NumberChoice(p, video = false).
        if (p.numbers.size == 1) {
            dialNow(context, micPermission, graph, pendingDial, p.primary.number)
        } else {
            numberChoice.value = NumberChoice(p, video = false)
        }
    }
}
