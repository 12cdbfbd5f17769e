/*
 * Builds the support screen in Compose: a header with a back button and title, then either a guest
 * notice or a chat/tickets tab switcher with the selected tab's content, and human fallback
 * contacts at the bottom. A SupportState, built from the shared SupportRepository and the
 * composition's coroutine scope, supplies the guest flag, selected tab and openCount that decide
 * what is laid out. The state is started once when the screen enters composition, and the tab
 * pills switch content through its showChat and showTickets methods.
 */
package com.zalnetra.app.ui.support

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.zalnetra.app.R
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.portal.SupportRepository
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.GuestNotice

@Composable
fun SupportScreen(onBack: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Throws ClassCastException if the application object is not a ZalnetraApplication.
    val app = context.applicationContext as ZalnetraApplication
    val scope = rememberCoroutineScope()
    // Keyed on scope, so the state survives recomposition and is only rebuilt if a different scope
    // is returned.
    val state = remember(scope) {
        SupportState(SupportRepository.shared(app.callGraph.credentialStore), scope)
    }

    // The Unit key runs start once per entry into composition, not on each recomposition, and the
    // effect is cancelled when the screen leaves.
    LaunchedEffect(Unit) { state.start() }

    // imePadding keeps the column, and so the fallback row, above the on-screen keyboard.
    Column(modifier = modifier.fillMaxSize().imePadding()) {
        SupportHeader(onBack = onBack)

        if (state.guest) {
            // weight(1f) lets the notice take the free height, pinning HumanFallback to the bottom
            // as the tab Box does for signed-in users.
            GuestNotice(R.string.support_guest, Modifier.weight(1f))
        } else {
            SupportTabs(state = state)
            // Takes all height left between the tabs and the fallback row.
            Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                when (state.tab) {
                    SupportTab.CHAT -> SupportChatTab(state = state)
                    SupportTab.TICKETS -> SupportTicketsTab(state = state)
                }
            }
        }

        // Human fallbacks are always shown, for guests as well as signed-in users.
        HumanFallback()
    }
}

@Composable
private fun SupportHeader(onBack: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = Spacing.xs, end = Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        TextButton(onClick = onBack) { Text(stringResource(R.string.support_back)) }
        Text(
            stringResource(R.string.support_title),
            style = MaterialTheme.typography.titleLarge,
        )
    }
}

@Composable
private fun SupportTabs(state: SupportState) {
    val openCount = state.openCount
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.md, vertical = Spacing.sm),
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
        verticalAlignment = Alignment.Top,
    ) {
        SupportPill(
            label = stringResource(R.string.support_tab_chat),
            selected = state.tab == SupportTab.CHAT,
            onClick = state::showChat,
            modifier = Modifier.weight(1f),
        )
        SupportPill(
            label = if (openCount > 0) {
                stringResource(R.string.support_tab_tickets_count, openCount)
            } else {
                stringResource(R.string.support_tab_tickets)
            },
            selected = state.tab == SupportTab.TICKETS,
            onClick = state::showTickets,
            modifier = Modifier.weight(1f),
        )
    }
}
