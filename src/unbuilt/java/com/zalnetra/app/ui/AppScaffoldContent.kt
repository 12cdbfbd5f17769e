/*
 * Picks the body of the app scaffold: a drill-down screen when one is open, otherwise the screen
 * for the selected bottom tab. Navigation is a list of screens held in stack. Tab callbacks push
 * onto it, and drill-down callbacks pop it, replace its top or clear it. A call requested from a
 * drill-down stores the number in pendingDial, clears the stack and selects the Calls tab. There,
 * CallsScreen receives that number and resets it to null once handled.
 */
package com.zalnetra.app.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.ui.calls.CallsScreen
import com.zalnetra.app.ui.chats.ChatsScreen
import com.zalnetra.app.ui.contacts.ContactsScreen
import com.zalnetra.app.ui.home.HomeScreen
import com.zalnetra.app.ui.wallet.WalletScreen

/**
 * Callbacks read and write stack, selected and pendingDial through these MutableState holders, so
 * a change made from any screen is seen by the other branches of invoke.
 */
private class AppScaffoldContent(
    private val current: Screen?,
    private val modifier: Modifier,
    private val stack: MutableState<List<Screen>>,
    private val pendingDial: MutableState<String?>,
    private val context: Context,
    private val app: ZalnetraApplication,
    private val pendingVideoNumber: MutableState<String?>,
    private val videoPermissions: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val selected: MutableState<Tab>,
) {
    @Composable
    operator fun invoke() {
                    // A non-null current takes priority, so the selected tab is ignored while a
                    // drill-down is shown; for example, with ContactDetail open, changing selected
                    // alone shows no tab screen.
                    when {
                        current != null -> DrillDown(
                            current = current,
                            modifier = modifier,
                            onBack = { stack.value = stack.value.dropLast(1) },
                            onCall = { number ->
                                setPendingDial(pendingDial, number)
                                stack.value = emptyList()
                                setSelectedTab(selected, Tab.CALLS)
                            },
                            onVideoCall = requestVideoPermission(app = app, videoPermissions = videoPermissions, context = context, pendingVideoNumber = pendingVideoNumber),
                            onOpenChat = { number -> push(stack, Screen.ChatThread(number)) },
                            // Replaces the top screen with the chat for the chosen number.
                            onOpenNewChat = { number -> stack.value = stack.value.dropLast(1) + Screen.ChatThread(number) },
                        )
                        else -> when (selectedTab(selected)) {
                            // Home and Wallet push whatever Screen they ask for onto the stack
                            // unchanged.
                            Tab.HOME -> HomeScreen(
                                modifier = modifier,
                                onOpen = { screen -> push(stack, screen) },
                            )

                            Tab.WALLET -> WalletScreen(
                                modifier = modifier,
                                onManageWallets = { screen -> push(stack, screen) },
                            )

                            // CallsScreen consumes the number set by the drill-down's onCall.
                            // Clearing it to null in onDialHandled keeps a later recomposition
                            // from passing the same number in again.
                            Tab.CALLS -> CallsScreen(
                                modifier = modifier,
                                pendingDial = pendingDialNumber(pendingDial),
                                onDialHandled = { setPendingDial(pendingDial, null) },
                                onOpenContact = { number -> push(stack, Screen.ContactDetail(number)) },
                            )

                            Tab.CHATS -> ChatsScreen(
                                onOpenChat = { number -> push(stack, Screen.ChatThread(number)) },
                                onNewChat = { push(stack, Screen.NewChat) },
                                modifier = modifier,
                            )

                            // Uses the same video-call handler as the drill-down, so both share
                            // pendingVideoNumber and the videoPermissions launcher.
                            Tab.CONTACTS -> ContactsScreen(
                                modifier = modifier,
                                onOpenContact = { number -> push(stack, Screen.ContactDetail(number)) },
                                onVideoCall = requestVideoPermission(app = app, videoPermissions = videoPermissions, context = context, pendingVideoNumber = pendingVideoNumber),
                            )
                        }
                    }
    }
}
