/*
 * Builds the detail screen for one phone number. It collects the portal recents, the app call-log
 * version and the contact repository version as Compose state. produceState reloads PersonDetail
 * on the IO dispatcher whenever the number or any of those three changes. The video action depends
 * on detail.onZalnetra: for someone not on Zalnetra it sets a local flag that shows an inline
 * notice instead of calling onVideoCall. The same video handler serves the header button and every
 * number row, while the history list draws one HistoryRow for each PortalCallRecord.
 */
package com.zalnetra.app.ui.contacts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.zalnetra.app.R
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.contacts.ContactNumber
import com.zalnetra.app.ui.Gradients
import com.zalnetra.app.ui.LocalBottomInset
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.BannerTone
import com.zalnetra.app.ui.common.Eyebrow
import com.zalnetra.app.ui.common.InlineBanner
import com.zalnetra.app.ui.common.formatCallTimestamp
import com.zalnetra.app.ui.recents.CallStatusIcon
import com.zalnetra.app.ui.recents.callKind
import com.zalnetra.app.ui.recents.isVideoCall
import com.zalnetra.app.ui.recents.spokenDuration
import com.zalnetra.app.ui.semantics
import com.zalnetra.platformapi.PortalCallRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One person: header with the on-Zalnetra badge, Call / Video / Message, the numbers with their
 * own call actions, and the calls with this person. The app bar above does Back.
 */
@Composable
fun ContactDetailScreen(
    number: String,
    onCall: (String) -> Unit,
    onMessage: (String) -> Unit,
    onVideoCall: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val app = context.applicationContext as ZalnetraApplication
    val recents by app.portalStore.recents.collectAsState()
    // Only the version values are collected here. They act as produceState keys, so a change to
    // either one restarts the load.
    val callLogVersion by app.callGraph.appCallLog.version.collectAsState()
    val contactsVersion by app.contactRepository.version.collectAsState()
    // Keyed on Unit, so it runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { app.portalStore.onRecentsVisible() }
    // The block restarts whenever number, recents, callLogVersion or contactsVersion changes. The
    // state itself is not reset when a key changes, so the previous detail stays on screen while a
    // reload runs. The initial null lasts only until the first load finishes.
    val person by produceState<PersonDetail?>(null, number, recents, callLogVersion, contactsVersion) {
        value = withContext(Dispatchers.IO) { loadPersonDetail(context, app, number) }
    }
    // Once set to true, nothing in this screen sets the notice back to false; it lasts as long as
    // this composition.
    var videoNotice by remember { mutableStateOf(false) }
    // Returning early leaves the composable empty until loadPersonDetail has produced its first
    // result.
    val detail = person ?: return

    // The local function captures detail, so the on-Zalnetra check always uses the most recently
    // loaded value.
    fun video(target: String) {
        if (detail.onZalnetra) onVideoCall(target) else videoNotice = true
    }

    // The bottom content padding adds LocalBottomInset, so the last history row can scroll clear
    // of that inset.
    LazyColumn(
        modifier.fillMaxSize(),
        contentPadding = PaddingValues(Spacing.screen, Spacing.md, Spacing.screen, Spacing.lg + LocalBottomInset.current),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The avatar uses the first number's entry; first() requires detail.numbers to be
                // non-empty.
                Avatar(detail.numbers.first())
                Spacer(Modifier.width(Spacing.md))
                // A weight with fill = false lets a long name shrink to leave room for the badge,
                // without stretching a short name.
                Text(
                    detail.primaryDisplay,
                    color = MaterialTheme.semantics.text,
                    style = MaterialTheme.typography.titleLarge,
                    modifier = Modifier.weight(1f, fill = false),
                )
                if (detail.onZalnetra) {
                    Spacer(Modifier.width(Spacing.sm))
                    OnZalnetraBadge()
                }
            }
        }
        item {
            Row(Modifier.padding(vertical = Spacing.sm), horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                val call = stringResource(R.string.contact_detail_call)
                val videoLabel = stringResource(R.string.contact_detail_video)
                val message = stringResource(R.string.contact_detail_message)
                // All three header actions use the screen's number argument. Video goes through
                // video(), so it passes the same on-Zalnetra check as the per-number buttons in
                // NumberRow.
                GradientAction(Gradients.voice, Color.White, voicePainter(), call, { onCall(number) }, Modifier.weight(1f), call)
                GradientAction(Gradients.money, Gradients.onMoney, videoPainter(), videoLabel, { video(number) }, Modifier.weight(1f), videoLabel)
                GradientAction(
                    Gradients.balanceHero, Color.White, rememberVectorPainter(Icons.Filled.Email), message,
                    { onMessage(number) }, Modifier.weight(1f), message,
                )
            }
        }
        if (videoNotice) {
            item {
                // The person's display name is passed as the format argument of the chosen string.
                InlineBanner(stringResource(videoUnavailableMessage(false), detail.primaryDisplay), tone = BannerTone.NEUTRAL)
            }
        }
        item { Eyebrow(stringResource(R.string.contact_detail_numbers), Modifier.padding(top = Spacing.md)) }
        // ::video hands the local function to each row, so a video tap on a row shares the
        // header's on-Zalnetra check.
        items(detail.numbers) { entry -> NumberRow(entry, onCall, ::video) }
        item { Eyebrow(stringResource(R.string.contact_detail_history), Modifier.padding(top = Spacing.md)) }
        // The empty-history text is a separate item. items(detail.history) below adds nothing for
        // an empty list, so exactly one of the two shows.
        if (detail.history.isEmpty()) {
            item {
                Text(
                    stringResource(R.string.contact_detail_history_empty),
                    color = MaterialTheme.semantics.dim,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
        items(detail.history) { HistoryRow(it) }
    }
}

/** One of the person's numbers with its voice and video actions. */
@Composable
private fun NumberRow(entry: ContactNumber, onCall: (String) -> Unit, onVideo: (String) -> Unit) {
    // The formatted number is used for the visible text and inside both accessibility
    // descriptions, while the callbacks still receive the raw entry.number.
    val written = prettyNumber(entry.number)
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            entry.label?.let { Text(it, color = MaterialTheme.semantics.dim, style = MaterialTheme.typography.labelSmall) }
            Text(written, color = MaterialTheme.semantics.text, style = MaterialTheme.typography.titleMedium)
        }
        MiniAction(
            painter = voicePainter(),
            contentDescription = stringResource(R.string.contacts_call, written),
            containerColor = MaterialTheme.semantics.blueTint,
            tint = MaterialTheme.semantics.blue,
            onClick = { onCall(entry.number) },
        )
        MiniAction(
            painter = videoPainter(),
            contentDescription = stringResource(R.string.contacts_video_call, written),
            containerColor = MaterialTheme.semantics.greenTint,
            tint = MaterialTheme.semantics.greenDeep,
            onClick = { onVideo(entry.number) },
        )
    }
}

/** A call with this person: outcome icon, day and time, and how long it lasted. */
@Composable
private fun HistoryRow(record: PortalCallRecord) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // CallStatusIcon gets the kind derived from the record and whether the record was a video
        // call.
        CallStatusIcon(callKind(record), record.isVideoCall)
        Spacer(Modifier.width(Spacing.md))
        Column {
            Text(formatCallTimestamp(record.callDate), color = MaterialTheme.semantics.text, style = MaterialTheme.typography.bodyLarge)
            // A record with a billsec of 0 shows only its timestamp, with no duration line.
            if (record.billsec > 0) {
                Text(spokenDuration(record.billsec), color = MaterialTheme.semantics.dim, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
