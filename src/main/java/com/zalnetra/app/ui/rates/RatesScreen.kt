package com.zalnetra.app.ui.rates

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zalnetra.app.R
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.portal.PortalRepository
import com.zalnetra.app.ui.LocalBottomInset
import com.zalnetra.app.ui.common.PortalErrorNotice
import com.zalnetra.app.ui.common.PortalLoading
import com.zalnetra.app.ui.common.formatPaymentDate
import com.zalnetra.platformapi.PlatformApiException
import com.zalnetra.platformapi.RateRow
import com.zalnetra.platformapi.RatesSnapshot
import java.util.Locale
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private const val SEARCH_DEBOUNCE_MS = 350L

// Rate sheet — a read-only list of published destinations and per-minute
// prices. Search is done by the server.
// [balanceUsd] drives an approximate talk-time hint per destination.
@Composable
fun RatesScreen(
    balanceUsd: Double?,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // System Back closes the sheet, as its back button does.
    BackHandler(onBack = onBack)
    val repo = (LocalContext.current.applicationContext as ZalnetraApplication).portalRepository
    var query by remember { mutableStateOf("") }
    var reloadKey by remember { mutableStateOf(0) }
    var result by remember { mutableStateOf<PortalRepository.LoadResult<RatesSnapshot>?>(null) }

    // Re-query the rates whenever the search text changes (debounced so a
    // keystroke burst hits the server once) or the user retries; a blank
    // search term is sent as null.
    LaunchedEffect(query, reloadKey) {
        if (query.isNotEmpty()) delay(SEARCH_DEBOUNCE_MS)
        result = null
        val term = query.trim().ifEmpty { null }
        result = withContext(Dispatchers.IO) { repo.loadRates(term) }
    }

    Column(modifier = modifier.fillMaxSize()) {
            RatesHeader(onBack)
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                label = { Text(stringResource(R.string.rates_search_hint)) },
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
            )
            Spacer(Modifier.height(8.dp))
            when (val r = result) {
                null -> PortalLoading(Modifier.weight(1f))
                // Guest mode shows the server-error notice rather than throw.
                is PortalRepository.LoadResult.GuestMode ->
                    PortalErrorNotice(
                        kind = PlatformApiException.Kind.SERVER,
                        onRetry = { reloadKey++ },
                        modifier = Modifier.weight(1f),
                    )
                is PortalRepository.LoadResult.Failure ->
                    PortalErrorNotice(
                        kind = r.kind,
                        onRetry = { reloadKey++ },
                        modifier = Modifier.weight(1f),
                    )
                is PortalRepository.LoadResult.Success ->
                    RatesResult(
                        snapshot = r.data,
                        query = query.trim(),
                        balanceUsd = balanceUsd,
                        modifier = Modifier.weight(1f),
                    )
            }
        }
}

@Composable
private fun RatesHeader(onBack: () -> Unit) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 4.dp, end = 16.dp, top = 4.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TextButton(onClick = onBack) { Text(stringResource(R.string.menu_back)) }
            Text(
                stringResource(R.string.rates_title),
                style = MaterialTheme.typography.titleLarge,
            )
        }
}

@Composable
private fun RatesResult(
    snapshot: RatesSnapshot,
    query: String,
    balanceUsd: Double?,
    modifier: Modifier = Modifier,
) {
    when {
        // Rates not currently published — a designed notice, not an error.
        !snapshot.published ->
            RatesNotice(
                title = stringResource(R.string.rates_unpublished),
                hint = stringResource(R.string.rates_unpublished_hint),
                modifier = modifier,
            )
        snapshot.destinations.isEmpty() && query.isNotEmpty() ->
            RatesNotice(
                title = stringResource(R.string.rates_empty_search, query),
                hint = stringResource(R.string.rates_empty_search_hint),
                modifier = modifier,
            )
        snapshot.destinations.isEmpty() ->
            RatesNotice(
                title = stringResource(R.string.rates_empty_all),
                hint = stringResource(R.string.rates_unpublished_hint),
                modifier = modifier,
            )
        else -> {
            val bottomInset = LocalBottomInset.current
            LazyColumn(
                modifier = modifier.fillMaxSize(),
                // Scroll past the bottom inset.
                contentPadding = PaddingValues(bottom = 24.dp + bottomInset),
            ) {
                items(snapshot.destinations) { row ->
                    RateListRow(row, balanceUsd)
                    HorizontalDivider()
                }
                item { RatesFooter(snapshot) }
            }
        }
    }
}

@Composable
internal fun RateListRow(row: RateRow, balanceUsd: Double?) {
    val ratePart = stringResource(R.string.rates_per_min, formatRate(row.usdPerMin))
    val minutes = talkTimeMinutes(balanceUsd, row.usdPerMin)
    val talkPart = minutes?.let { stringResource(R.string.rates_talk_time, it) }
    // Coarse merge: the whole row reads as one line.
    val a11y = listOfNotNull(row.name, row.country, ratePart, talkPart).joinToString(", ")
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .semantics { contentDescription = a11y },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(row.name, style = MaterialTheme.typography.bodyLarge)
            row.country?.let {
                Text(it, style = MaterialTheme.typography.bodySmall)
            }
            talkPart?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(ratePart, style = MaterialTheme.typography.titleMedium)
            // The KES figure is shown through its own labelled string.
            row.kesPerMin?.let {
                Text(
                    stringResource(
                        R.string.rates_kes_per_min,
                        String.format(Locale.US, "%.2f", it),
                    ),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

@Composable
internal fun RatesFooter(snapshot: RatesSnapshot) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        snapshot.updatedAt?.let {
            Text(
                stringResource(R.string.rates_updated, formatPaymentDate(it)),
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Text(
            stringResource(R.string.rates_note),
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

@Composable
private fun RatesNotice(title: String, hint: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            title,
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            hint,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
    }
}

// Approximate minutes the balance buys at [usdPerMin], or null when there's
// no balance / no positive rate / less than one minute (the hint is then omitted).
private fun talkTimeMinutes(balanceUsd: Double?, usdPerMin: Double): Int? {
    if (balanceUsd == null || balanceUsd <= 0.0 || usdPerMin <= 0.0) return null
    val minutes = floor(balanceUsd / usdPerMin).toInt()
    return if (minutes < 1) null else minutes
}

/** Up to four decimals with trailing zeros dropped, but at least two, prefixed with `$`. */
private fun formatRate(usd: Double): String {
    val four = String.format(Locale.US, "%.4f", usd).trimEnd('0')
    val trimmed = if (four.length - four.indexOf('.') - 1 < 2) String.format(Locale.US, "%.2f", usd) else four
    return "$$trimmed"
}
