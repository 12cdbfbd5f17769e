/*
 * Shows a searchable list of the contacts the repository reports as on Zalnetra, plus a row for
 * the typed number when nothing matches. The repository's version and the contacts permission
 * drive a reload into local state, and the search query then filters that list during composition.
 * Granting the permission through the launcher flips hasPermission, which restarts both effects:
 * one reloads the list and the other refreshes the repository. The query is kept across
 * recreation, while the permission flag and loaded list are rebuilt from scratch.
 */
package com.zalnetra.app.ui.chats

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.zalnetra.app.R
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.contacts.ContactNumber
import com.zalnetra.app.contacts.matching
import com.zalnetra.app.ui.LocalBottomInset
import com.zalnetra.app.ui.Spacing
import com.zalnetra.callkernel.DialledNumber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lists the contacts that are on Zalnetra, filtered by a search query.
 *
 * If nothing matches and the query holds enough digits, the typed number is
 * offered as its own row so a thread can be opened with it directly.
 */
@Composable
fun NewChatScreen(
    onOpenThread: (number: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The cast throws a ClassCastException if the application class is anything other than
    // ZalnetraApplication.
    val zalnetra = LocalContext.current.applicationContext as ZalnetraApplication
    val contactRepository = zalnetra.contactRepository
    // A new version value is a key of the reload effect below, so any change restarts the load.
    // The refreshing flag is read only to choose the empty-state message.
    val version by contactRepository.version.collectAsState()
    val checking by contactRepository.refreshing.collectAsState()

    var query by rememberSaveable { mutableStateOf("") }
    // The permission is checked once, on first composition. After that, only the launcher callback
    // below updates it.
    var hasPermission by remember { mutableStateOf(contactRepository.hasPermission()) }
    // The list starts empty. Until the first load finishes, the empty-state branch is what
    // renders.
    var people by remember { mutableStateOf<List<ContactNumber>>(emptyList()) }

    // Reloads the list off the main thread whenever the repository's version
    // changes or the contacts permission changes.
    LaunchedEffect(version, hasPermission) {
        // When a key changes, the running effect is cancelled, so an older load never overwrites a
        // newer one.
        people = withContext(Dispatchers.IO) {
            if (hasPermission) contactRepository.zalnetraContacts() else emptyList()
        }
    }
    // Refreshes the repository once the contacts permission is held.
    LaunchedEffect(hasPermission) {
        if (hasPermission) {
            // This effect is keyed only on hasPermission, so the refresh runs when permission
            // becomes held and not on version changes.
            withContext(Dispatchers.IO) { contactRepository.refresh() }
        }
    }

    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> hasPermission = granted }

    // Filtering is recomputed only when the loaded list or the query changes.
    val matches = remember(people, query) { people.matching(query) }
    // The typed number is offered only when no contact matches and the query
    // contains at least MIN_DIGITS digits.
    val typed = remember(query, matches) {
        // Only digits are counted, so separators don't help reach the threshold. For example, "555
        // 1234" has 7 digits and is normalized, while "555-12" has 5 and gives null.
        if (matches.isNotEmpty() || query.count(Char::isDigit) < MIN_DIGITS) null
        else DialledNumber.normalize(query)
    }

    val bottomInset = LocalBottomInset.current
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = Spacing.screen,
            end = Spacing.screen,
            top = Spacing.sm,
            bottom = Spacing.md + bottomInset,
        ),
        verticalArrangement = Arrangement.spacedBy(Spacing.rowGap),
    ) {
        item {
            SearchField(
                query = query,
                onQuery = { query = it },
                hint = stringResource(R.string.chats_search_people_hint),
            )
        }

        // The "p:" prefix keeps these keys distinct from any other item keys in the list.
        items(matches, key = { "p:${it.number}" }) { contact ->
            PersonRow(person = contact, onClick = { onOpenThread(contact.number) })
        }

        if (typed != null) {
            item {
                // Shown as an unsaved number, labelled as not in contacts.
                val asContact = ContactNumber(
                    prettyNumber(typed),
                    typed,
                    stringResource(R.string.chats_not_in_contacts),
                    false,
                )
                // The thread opens with the normalized number, not the raw query text.
                PersonRow(person = asContact, onClick = { onOpenThread(typed) })
            }
        }

        // The empty state appears only when there are neither contact rows nor a typed-number row.
        if (matches.isEmpty() && typed == null) {
            item {
                Spacer(Modifier.height(Spacing.xl))
                when {
                    // A non-blank query takes precedence over the other cases. So "abc" with no
                    // matches shows the no-match text even while refreshing or without permission.
                    query.isNotBlank() -> Blank(
                        title = stringResource(R.string.chats_no_match_title),
                        hint = stringResource(R.string.chats_no_match_hint),
                    )
                    checking -> Blank(
                        title = stringResource(R.string.chats_nobody_title),
                        hint = stringResource(R.string.chats_checking_hint),
                    )
                    !hasPermission -> Blank(
                        title = stringResource(R.string.chats_nobody_title),
                        hint = stringResource(R.string.chats_need_contacts_hint),
                        actionLabel = stringResource(R.string.chats_need_contacts_action),
                        onAction = { permissionLauncher.launch(Manifest.permission.READ_CONTACTS) },
                    )
                    else -> Blank(
                        title = stringResource(R.string.chats_nobody_title),
                        hint = stringResource(R.string.chats_nobody_hint),
                    )
                }
            }
        }
    }
}

/**
 * This is the minimum count of digit characters in the query before it is offered as a dialable
 * number.
 */
private const val MIN_DIGITS = 7
