/*
 * Defines the tabs, each pairing a string resource label with a filled Material icon vector.
 * Declaration order sets each tab's ordinal and its position in the entries list.
 */
package com.zalnetra.app.ui

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.ui.graphics.vector.ImageVector

import com.zalnetra.app.R

/**
 * Ordinals run from HOME at 0 to WALLET at 4, so reordering entries changes any ordering built
 * from them.
 */
enum class Tab(@StringRes val label: Int, val icon: ImageVector) {
    HOME(R.string.tab_home, Icons.Filled.Home),
    CALLS(R.string.tab_calls, Icons.Filled.Call),
    CHATS(R.string.tab_chats, Icons.Filled.Email),
    CONTACTS(R.string.tab_contacts, Icons.Filled.Person),
    WALLET(R.string.tab_wallet, Icons.Filled.ShoppingCart),
}
