/*
 * Renders the contacts-list row at a given index. It looks up the person, works out whether the
 * ZALNETRA filter is active, and builds remembered voice and video actions that share the caller's
 * pending-dial, number-choice and video-notice state. It then passes the person, the mode and both
 * actions to ContactRow.
 */
package com.zalnetra.app.ui.contacts

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.zalnetra.app.call.CallGraph
import com.zalnetra.app.contacts.ContactPerson

// Row content for one entry of the contacts list, wired to the enclosing
// screen's remembered state.
internal class ContactsItemContent(
    private val items: List<ContactPerson>,
    private val onOpenPerson: (ContactPerson) -> Unit,
    private val graph: CallGraph?,
    private val context: Context,
    private val micPermission: ManagedActivityResultLauncher<String, Boolean>,
    private val onVideoCall: (ContactPerson) -> Unit,
    private val filter: MutableState<ContactFilter>,
    private val pendingDial: MutableState<ContactPerson?>,
    private val numberChoice: MutableState<NumberChoice?>,
    private val videoNotice: MutableState<VideoNotice?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws, so the item count the list is given must match
        // items.size.
        val person = items[index]
        val onZalnetra = filter.value == ContactFilter.ZALNETRA
        // This is rebuilt only when graph, context or micPermission changes, so a new pendingDial
        // or numberChoice holder passed in later would not reach the remembered action.
        val onCall = remember(graph, context, micPermission) {
            DialChoiceAction(
                context = context,
                micPermission = micPermission,
                graph = graph,
                pendingDial = pendingDial,
                numberChoice = numberChoice,
            )
        }
        // Keyed on onZalnetra so switching the filter rebuilds the action with the new mode.
        val onVideo = remember(onZalnetra, onVideoCall) {
            VideoChoiceAction(
                onZalnetra = onZalnetra,
                onDirectCall = onVideoCall,
                videoNotice = videoNotice,
                numberChoice = numberChoice,
            )
        }
        ContactRow(person, onZalnetra, onOpenPerson, onCall, onVideo)
    }
}
