/*
 * Keeps the contacts screen's fixed composable pieces (a section header, the search placeholder
 * and two search icons) as lambdas in one object, so each is built once at first access and every
 * reference returns the same instance. They read strings and theme colors only when invoked inside
 * a composition, and the header also needs a lazy list item scope.
 */
package com.zalnetra.app.ui.contacts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalnetra.app.R
import com.zalnetra.app.ui.semantics

/**
 * No lambda here captures state. The magnifier's null content description leaves it unannounced by
 * accessibility services, while the clear icon is announced with its own label.
 */
internal object ContactsScreenSingletons {

    // Sticky section header above the Zalnetra contact rows.
    val contactListZalnetraSectionHeader: @Composable LazyItemScope.() -> Unit =
        {
            SectionHeader(stringResource(R.string.contacts_section_zalnetra))
        }

    // Placeholder text for the search field.
    val searchPlaceholder: @Composable () -> Unit =
        {
            Text(
                text = stringResource(R.string.contacts_search),
                color = MaterialTheme.semantics.dim,
                style = MaterialTheme.typography.bodyLarge,
            )
        }

    // Leading magnifier icon of the search field.
    val searchLeadingIcon: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Filled.Search,
                contentDescription = null,
                tint = MaterialTheme.semantics.dim,
            )
        }

    // Trailing icon that clears the search query.
    val searchTrailingClear: @Composable () -> Unit =
        {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = stringResource(R.string.contacts_search_clear),
                tint = MaterialTheme.semantics.dim,
            )
        }

}
