/*
 * Renders the contacts tab: it asks for contact permission, loads contact numbers and the set of
 * numbers on Zalnetra from the application's contact repository, and shows them as a searchable,
 * filterable list of people. Data moves from the repository into the contacts and freeNumbers
 * state, then through matching for the query, a split into reachable and other people, and letter
 * bucketing that feeds both the sticky-header list and the alphabet rail. Call and video taps
 * share state in ContactsScreen: a person with several numbers opens the number sheet, and a voice
 * call first checks for RECORD_AUDIO. The rail scrolls by list index, so letterOffsets must count
 * rows and headers in the same order the LazyColumn emits them.
 */
package com.zalnetra.app.ui.contacts

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.zalnetra.app.R
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.contacts.ContactNumber
import com.zalnetra.app.contacts.ContactPerson
import com.zalnetra.app.contacts.groupedByPerson
import com.zalnetra.app.contacts.matching
import com.zalnetra.app.ui.LocalBottomInset
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.BannerTone
import com.zalnetra.app.ui.common.EmptyState
import com.zalnetra.app.ui.common.Eyebrow
import com.zalnetra.app.ui.common.InlineBanner
import com.zalnetra.app.ui.common.Skeleton
import com.zalnetra.app.ui.semantics
import com.zalnetra.callkernel.PhoneNumberFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * The alphabet rail appears only when the visible list has at least this many people and the
 * search is blank; shorter lists are left without it.
 */
private const val RAIL_MIN_CONTACTS = 25

/**
 * One formatter instance shared by every prettyNumber call in this file, so rows do not build
 * their own on each recomposition.
 */
private val contactNumberFormatter = PhoneNumberFormatter()

/**
 * The searchable phone book: contacts grouped by person, people reachable
 * on Zalnetra listed first.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ContactsScreen(
    modifier: Modifier = Modifier,
    onOpenContact: (String) -> Unit = {},
    onVideoCall: (String) -> Unit = {},
) {
    val context = LocalContext.current
    // Both the repository and the call graph come from the application object, so this cast
    // assumes the screen runs inside ZalnetraApplication.
    val repository = (context.applicationContext as ZalnetraApplication).contactRepository

    // Local helper so the initial state below and any later check read the permission the same
    // way.
    fun granted(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) ==
            PackageManager.PERMISSION_GRANTED

    // Seeded from the current grant and then updated only by the launcher result, which also
    // re-keys both loading effects below.
    var hasPermission by remember { mutableStateOf(granted()) }
    val version by repository.version.collectAsState()
    // Null means not loaded yet and shows the skeleton; an empty list means loaded with no
    // contacts and shows the empty state.
    var contacts by remember { mutableStateOf<List<ContactNumber>?>(null) }
    // Numbers that are on Zalnetra; every reachable/other split and the Zalnetra count compare
    // ContactNumber.number against this set.
    var freeNumbers by remember { mutableStateOf<Set<String>>(emptySet()) }
    var query by rememberSaveable { mutableStateOf("") }
    // Query and filter use rememberSaveable so they survive configuration changes; notices and the
    // open sheet use plain remember and are dropped.
    var filter by rememberSaveable { mutableStateOf(ContactFilter.ALL) }
    var videoNotice by remember { mutableStateOf<VideoNotice?>(null) }
    var numberChoice by remember { mutableStateOf<NumberChoice?>(null) }
    val permission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
        onResult = { hasPermission = it },
    )

    // Call audio needs RECORD_AUDIO; it is requested only when a call is placed.
    val graph = (context.applicationContext as ZalnetraApplication).callGraph
    // Holds the call that is waiting on the audio permission answer. The result callback clears it
    // before running it, so one grant runs the waiting call at most once, and a denial drops it.
    var mediaContinuation by remember { mutableStateOf<(() -> Unit)?>(null) }
    val mediaPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
        onResult = { allowed ->
            val continuation = mediaContinuation
            mediaContinuation = null
            if (allowed && continuation != null) continuation()
        },
    )

    /** Place a call with a number already chosen (no sheet in between). */
    fun dialNow(number: String) {
        // Wrapped in a closure so the same action can run at once or be deferred until the
        // permission dialog returns.
        val place: () -> Unit = { graph.controller.placeCall(number) }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            place()
        } else {
            // Stored before launching, because the result callback reads mediaContinuation when
            // the user answers.
            mediaContinuation = place
            mediaPermission.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    // Connect the call graph as soon as the phone book is on screen.
    LaunchedEffect(Unit) { graph.ensureConnected() }

    // (Re)load contacts whenever permission is granted or the repository
    // version changes.
    LaunchedEffect(hasPermission, version) {
        // Without permission nothing is read; the effect runs again when hasPermission flips to
        // true.
        if (!hasPermission) return@LaunchedEffect
        // The read runs on the IO dispatcher, and the two state writes below happen back on the
        // composition's dispatcher.
        val cached = withContext(Dispatchers.IO) { cachedContacts(repository) }
        // The first value of the pair is the contact numbers. The second is the set of numbers
        // that are on Zalnetra.
        contacts = cached.first
        freeNumbers = cached.second
    }

    // Refresh the repository once while permission holds.
    LaunchedEffect(hasPermission) {
        // Keyed only on hasPermission, so version bumps from this refresh reload contacts through
        // the effect above without starting another refresh.
        if (hasPermission) withContext(Dispatchers.IO) { repository.refresh() }
    }

    // A new search clears the video notice.
    LaunchedEffect(query) {
        // Also runs on first composition, which is harmless because the notice starts as null.
        videoNotice = null
    }

    // The whole screen is replaced by the permission prompt; the early return skips search, chips
    // and list.
    if (!hasPermission) {
        Column(modifier.fillMaxSize(), verticalArrangement = Arrangement.Center) {
            EmptyState(
                title = stringResource(R.string.contacts_permission_title),
                hint = stringResource(R.string.contacts_permission_hint),
                actionLabel = stringResource(R.string.contacts_permission_action),
                onAction = { permission.launch(Manifest.permission.READ_CONTACTS) },
            )
        }
        return
    }

    val numbers = contacts
    // Eight fixed-height placeholder rows stand in for the list until the first load sets
    // contacts.
    if (numbers == null) {
        Column(
            modifier.fillMaxSize().padding(Spacing.screen, Spacing.md),
            verticalArrangement = Arrangement.spacedBy(Spacing.md),
        ) { repeat(8) { Skeleton(height = Spacing.minTouchTarget) } }
        return
    }

    Column(modifier.fillMaxSize()) {
        SearchPill(
            query = query,
            onQueryChange = { query = it },
            modifier = Modifier.padding(horizontal = Spacing.screen, vertical = Spacing.sm + Spacing.xs),
        )

        // Counts are of people, not of numbers.
        val zalnetraCount = remember(numbers, freeNumbers) {
            // Filtering numbers before grouping means a person counts here if any one of their
            // numbers is free; for example a person with one free and one other number counts once
            // here and once in allCount.
            numbers.filter { it.number in freeNumbers }.groupedByPerson().size
        }
        // Counts every grouped person regardless of the query, so chip totals do not change while
        // typing.
        val allCount = remember(numbers) { numbers.groupedByPerson().size }
        ContactFilterChips(
            filter = filter,
            zalnetraCount = zalnetraCount,
            allCount = allCount,
            onFilter = { filter = it },
            modifier = Modifier.padding(start = Spacing.screen, end = Spacing.screen, bottom = Spacing.sm),
        )

        // Why video is unavailable for the last tapped contact.
        videoNotice?.let { notice ->
            InlineBanner(
                stringResource(videoUnavailableMessage(notice.onZalnetra), notice.who),
                Modifier.padding(start = Spacing.screen, end = Spacing.screen, bottom = Spacing.sm),
                BannerTone.NEUTRAL,
            )
        }

        // People with several numbers are asked which one to call.
        numberChoice?.let { choice ->
            NumberChoiceSheet(
                choice = choice,
                onPick = { number ->
                    numberChoice = null
                    if (choice.video) onVideoCall(number) else dialNow(number)
                },
                onDismiss = { numberChoice = null },
            )
        }

        // Matching is recomputed only when the loaded numbers or the query change, not on filter
        // switches.
        val matches = remember(numbers, query) { numbers.matching(query) }
        // Under ZALNETRA, matches that contain no free number still count as empty, even though
        // the matching list itself is not empty.
        if (matches.isEmpty() ||
            (filter == ContactFilter.ZALNETRA && matches.none { it.number in freeNumbers })
        ) {
            // No contacts at all, an empty Zalnetra filter and a search
            // without matches each get their own copy.
            val (title, hint) = when {
                // Order matters: an empty phone book wins over the other cases, so a user with no
                // contacts never sees the no-match copy even with a query typed.
                numbers.isEmpty() ->
                    R.string.contacts_none_title to R.string.contacts_none_hint
                // A blank query under ZALNETRA means no one is reachable at all, rather than a
                // search that matched nobody.
                filter == ContactFilter.ZALNETRA && query.isBlank() ->
                    R.string.contacts_zalnetra_none_title to R.string.contacts_zalnetra_none_hint
                else ->
                    R.string.contacts_no_match_title to R.string.contacts_no_match_hint
            }
            EmptyState(title = stringResource(title), hint = stringResource(hint))
        } else {
            // Rows always group by person; Zalnetra reachability is decided
            // per number, so the split filters numbers before grouping.
            val reachable = remember(matches, freeNumbers) {
                // A person whose numbers fall on both sides of freeNumbers appears in both
                // reachable and others, each group built only from that side's numbers.
                matches.filter { it.number in freeNumbers }.groupedByPerson()
            }
            val others = remember(matches, freeNumbers) {
                matches.filter { it.number !in freeNumbers }.groupedByPerson()
            }
            // Under ALL the letter buckets hold only the others; reachable people are shown in
            // their own section above them instead of being mixed in.
            val visibleGroups = if (filter == ContactFilter.ZALNETRA) reachable else others
            val state = rememberLazyListState()
            val scope = rememberCoroutineScope()
            val bucketed = remember(visibleGroups) {
                // groupBy keeps first-seen order, so bucket and rail order follow the order of
                // visibleGroups rather than being sorted here.
                visibleGroups.groupBy { it.primary.letterBucket() }
            }
            // Rail targets index into the whole list: the Zalnetra header and
            // its rows come first when shown.
            val leading = if (filter == ContactFilter.ALL && reachable.isNotEmpty()) {
                // This must match exactly what the Zalnetra section below emits: one sticky header
                // plus one row per reachable person. Any change to that section shifts every rail
                // target.
                reachable.size + 1 // rows + header
            } else {
                // Under ZALNETRA, or under ALL with nobody reachable, the letter headers start at
                // index 0.
                0
            }
            // Example: 3 reachable people give leading 4; buckets A with 2 people and B with 5 map
            // to A at 4 and B at 4 + 2 + 1 = 7.
            val offsets = remember(bucketed, leading) { letterOffsets(bucketed, leading) }
            // The rail counts people in visibleGroups only, so under ALL the reachable section
            // does not count toward the threshold.
            val showRail = query.isBlank() && visibleGroups.size >= RAIL_MIN_CONTACTS

            Row(Modifier.fillMaxSize()) {
                // Weighted so the rail, when shown, takes its fixed width at the right and the
                // list fills the rest.
                LazyColumn(
                    Modifier.weight(1f),
                    state = state,
                    contentPadding = PaddingValues(bottom = Spacing.lg + LocalBottomInset.current),
                ) {
                    // Same condition as leading above; if the two ever differ, every rail jump
                    // lands on the wrong row.
                    if (filter == ContactFilter.ALL && reachable.isNotEmpty()) {
                        stickyHeader(key = "h|zalnetra") {
                            SectionHeader(stringResource(R.string.contacts_section_zalnetra))
                        }
                        // The t| and o| prefixes keep keys apart for a person listed in both
                        // sections, since LazyColumn keys must be unique across the whole list.
                        items(reachable, key = { "t|" + it.name + "|" + it.primary.number }) { person ->
                            ContactRow(
                                person = person,
                                onZalnetra = true,
                                onDetail = onOpenContact,
                                onCall = { p ->
                                    if (p.numbers.size > 1) {
                                        // Video false makes the sheet's pick go to dialNow rather
                                        // than onVideoCall.
                                        numberChoice = NumberChoice(p, video = false)
                                    } else {
                                        dialNow(p.primary.number)
                                    }
                                },
                                onVideo = { p ->
                                    if (p.numbers.size > 1) {
                                        numberChoice = NumberChoice(p, video = true)
                                    } else {
                                        // A single number skips the sheet and goes straight to
                                        // onVideoCall.
                                        onVideoCall(p.primary.number)
                                    }
                                },
                            )
                        }
                    }
                    // Iterates the same map that letterOffsets walked, in the same order, which
                    // keeps the rail indices in step with the emitted headers and rows.
                    for ((letter, people) in bucketed) {
                        stickyHeader(key = "h|" + letter) { SectionHeader(letter) }
                        items(people, key = { "o|" + it.name + "|" + it.primary.number }) { person ->
                            val zalnetra = filter == ContactFilter.ZALNETRA
                            ContactRow(
                                person = person,
                                onZalnetra = zalnetra,
                                onDetail = onOpenContact,
                                onCall = { p ->
                                    if (p.numbers.size > 1) {
                                        // Voice calls are offered to everyone, reachable or not;
                                        // only video is gated by the flag below.
                                        numberChoice = NumberChoice(p, video = false)
                                    } else {
                                        dialNow(p.primary.number)
                                    }
                                },
                                onVideo = { p ->
                                    if (!zalnetra) {
                                        // Instead of calling, an off-Zalnetra video tap shows a
                                        // banner naming the person, or their formatted number when
                                        // they have no name; the next query change clears it.
                                        videoNotice = VideoNotice(
                                            who = if (p.hasName) p.name else prettyNumber(p.primary.number),
                                            onZalnetra = false,
                                        )
                                    } else if (p.numbers.size > 1) {
                                        // Only reached under ZALNETRA, so the sheet opens with
                                        // reachable numbers only.
                                        numberChoice = NumberChoice(p, video = true)
                                    } else {
                                        onVideoCall(p.primary.number)
                                    }
                                },
                            )
                        }
                    }
                }

                if (showRail) {
                    // Letters come straight from the bucket keys; a letter with no offset entry is
                    // ignored, and each jump uses scrollToItem without animation.
                    AlphabetRail(
                        letters = bucketed.keys.toList(),
                        onLetter = { letter ->
                            offsets[letter]?.let { index ->
                                scope.launch { state.scrollToItem(index) }
                            }
                        },
                    )
                }
            }
        }
    }
}

/** The most recent "video unavailable" notice, shown until the search changes. */
private data class VideoNotice(val who: String, val onZalnetra: Boolean)

/** Contact names are the rail's A–Z bucket basis; anything but a letter goes to "#". */
fun ContactNumber.letterBucket(): String {
    /**
     * Skips leading spaces and symbols but stops at the first letter or digit; for example "
     * (ana" gives "A", while "42 Main" hits the digit first and gives "#".
     */
    val first = name.trim().firstOrNull { it.isLetterOrDigit() }
    /**
     * Uppercasing with Locale.ROOT keeps buckets stable across device locales; a blank name also
     * falls to "#".
     */
    return if (first != null && first.isLetter()) first.toString().uppercase(Locale.ROOT) else "#"
}

/** Index of each letter's header in the list, after [leadingRows] leading rows. */
fun letterOffsets(lettered: Map<String, List<*>>, leadingRows: Int): Map<String, Int> = buildMap {
    // Starts after the leading rows, then advances by each bucket's rows plus one header, so each
    // value is the index of that letter's sticky header.
    var index = leadingRows
    for ((letter, people) in lettered) {
        // Recorded before advancing, so the offset points at the header rather than the first row
        // under it.
        put(letter, index)
        // +1 for the letter's sticky header.
        index += people.size + 1
    }
}

/** Filter chips; the list below swaps in place. */
@Composable
private fun ContactFilterChips(
    filter: ContactFilter,
    zalnetraCount: Int,
    allCount: Int,
    onFilter: (ContactFilter) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both chips always show, each carrying its own person count in the label.
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        FilterChip(
            label = stringResource(R.string.contacts_filter_all, allCount),
            selected = filter == ContactFilter.ALL,
            onClick = { onFilter(ContactFilter.ALL) },
        )
        FilterChip(
            label = stringResource(R.string.contacts_filter_zalnetra, zalnetraCount),
            selected = filter == ContactFilter.ZALNETRA,
            onClick = { onFilter(ContactFilter.ZALNETRA) },
            greenTone = true,
        )
    }
}

@Composable
private fun FilterChip(label: String, selected: Boolean, onClick: () -> Unit, greenTone: Boolean = false) {
    // Selection and tone pick the pair together: green for the selected Zalnetra chip, blue for
    // the selected ALL chip, and neutral card and dim colors when unselected.
    val semantics = MaterialTheme.semantics
    val background = when {
        selected && greenTone -> semantics.greenTint
        selected -> semantics.blueTint
        else -> semantics.card
    }
    val contentColor = when {
        selected && greenTone -> semantics.greenDeep
        selected -> semantics.blueDeep
        else -> semantics.dim
    }
    // Clipping before background and clickable keeps both the fill and the ripple inside the pill
    // shape.
    val shape = RoundedCornerShape(Spacing.pill)
    Text(
        text = label,
        color = contentColor,
        style = MaterialTheme.typography.labelLarge,
        modifier = Modifier
            .clip(shape)
            .background(background)
            .clickable(onClick = onClick)
            .padding(horizontal = Spacing.md, vertical = Spacing.sm),
    )
}

/** A–Z drag rail at the list's right edge; drag or tap jumps to the letter. */
@Composable
private fun AlphabetRail(letters: List<String>, onLetter: (String) -> Unit) {
    val semantics = MaterialTheme.semantics
    // Measured pixel height of the rail; stays 0 until onSizeChanged runs, and letterAt returns
    // null while it is 0.
    var height by remember { mutableStateOf(0) }
    // Last letter sent during the current drag, so moving inside one letter's band does not scroll
    // again on every drag event.
    var lastLetter by remember { mutableStateOf<String?>(null) }
    // The detectors outlive recompositions with the same letters, so they call the newest
    // onLetter, whose offsets follow the latest bucket sizes.
    val currentOnLetter by rememberUpdatedState(onLetter)
    Column(
        Modifier
            .fillMaxHeight()
            .width(24.dp)
            .onSizeChanged { height = it.height }
            .pointerInput(letters) {
                // Restarted when the letter list changes, so the captured letters match the labels
                // drawn below.
                detectVerticalDragGestures(
                    onDragEnd = { lastLetter = null },
                    onVerticalDrag = { change, _ ->
                        change.consume()
                        val letter = letterAt(letters, height, change.position.y)
                        if (letter != null && letter != lastLetter) {
                            // Reset to null on drag end, so a new drag on the same letter fires
                            // again.
                            lastLetter = letter
                            currentOnLetter(letter)
                        }
                    },
                )
            }
            .pointerInput(letters) {
                // Taps skip the lastLetter check and always jump, even to the letter last dragged
                // to.
                detectTapGestures { offset ->
                    letterAt(letters, height, offset.y)?.let(currentOnLetter)
                }
            },
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        letters.forEach { letter ->
            Text(
                text = letter,
                color = semantics.dim,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

/** The letter under a vertical offset, or null before the rail is measured. */
private fun letterAt(letters: List<String>, height: Int, y: Float): String? {
    // Also guards the division below against a zero height.
    if (height <= 0 || letters.isEmpty()) return null
    // Maps the offset proportionally onto the evenly spaced letters; for example height 520, 26
    // letters and y 100 give 100 / 520 × 26 = 5, so index 5. Drags above or below the rail clamp
    // to the first or last letter.
    return letters[(y / height * letters.size).toInt().coerceIn(0, letters.lastIndex)]
}

/** Search field for the contact list. */
@Composable
private fun SearchPill(
    query: String,
    onQueryChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Stateless: the text lives in the caller's saveable query, and every edit goes back through
    // onQueryChange.
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        singleLine = true,
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(Spacing.pill),
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.semantics.card,
            unfocusedContainerColor = MaterialTheme.semantics.card,
            focusedBorderColor = MaterialTheme.semantics.blue,
            unfocusedBorderColor = androidx.compose.ui.graphics.Color.Transparent,
        ),
        leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
        placeholder = {
            Text(
                stringResource(R.string.contacts_search_hint),
                color = MaterialTheme.semantics.dim,
                style = MaterialTheme.typography.bodyLarge,
            )
        },
        trailingIcon = {
            if (query.isNotEmpty()) {
                // The clear button shows only when there is text, and it clears through the same
                // callback as typing, which in turn clears the video notice.
                IconButton(onClick = { onQueryChange("") }) {
                    Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.contacts_clear))
                }
            }
        },
    )
}

@Composable
private fun SectionHeader(text: String) {
    // Shared by the Zalnetra header and every letter header so their padding, and thus the list's
    // look, stays consistent.
    Eyebrow(
        text = text,
        modifier = Modifier.padding(
            start = Spacing.screen,
            top = Spacing.md,
            end = Spacing.screen,
            bottom = Spacing.xs,
        ),
    )
}

/** One person: avatar, name, subtitle and call actions. */
@Composable
private fun ContactRow(
    person: ContactPerson,
    onZalnetra: Boolean,
    onDetail: (String) -> Unit,
    onCall: (ContactPerson) -> Unit,
    onVideo: (ContactPerson) -> Unit,
) {
    // Tapping the row opens the contact by its primary number.
    val name = if (person.hasName) person.name else prettyNumber(person.primary.number)
    // Gives accessibility services a labelled click naming the person, alongside the plain
    // clickable above.
    val openLabel = stringResource(R.string.contacts_open, name)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onDetail(person.primary.number) }
            .semantics { onClick(label = openLabel, action = null) }
            .padding(horizontal = Spacing.screen, vertical = Spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(person.primary)
        Spacer(Modifier.width(Spacing.md))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = name,
                    color = MaterialTheme.semantics.text,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false),
                )
                if (onZalnetra) {
                    Spacer(Modifier.width(Spacing.sm))
                    OnZalnetraBadge()
                }
            }
            // Several numbers show a count; a named person shows label and formatted number; an
            // unnamed person shows only the label, since the number is already the title.
            val subtitle = when {
                person.numbers.size > 1 -> pluralStringResource(
                    R.plurals.contacts_number_count, person.numbers.size, person.numbers.size,
                )
                // listOfNotNull drops a missing label, so a named person with no label shows just
                // the number, with no stray separator.
                person.hasName -> listOfNotNull(person.primary.label, prettyNumber(person.primary.number))
                    .joinToString(" · ")
                else -> person.primary.label
            }
            // A null or blank subtitle leaves the second line out, so such rows show only the name
            // line.
            if (!subtitle.isNullOrBlank()) {
                Text(
                    text = subtitle,
                    color = MaterialTheme.semantics.dim,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // Voice and video actions on every row.
        Spacer(Modifier.width(Spacing.sm))
        // Both buttons pass the whole person to the caller, which decides between the sheet, a
        // direct call and the video notice.
        MiniAction(
            painter = voicePainter(),
            contentDescription = stringResource(R.string.contacts_call, name),
            containerColor = MaterialTheme.semantics.blueTint,
            tint = MaterialTheme.semantics.blue,
            onClick = { onCall(person) },
        )
        MiniAction(
            painter = videoPainter(),
            contentDescription = stringResource(R.string.contacts_video_call, name),
            containerColor = MaterialTheme.semantics.greenTint,
            tint = MaterialTheme.semantics.greenDeep,
            onClick = { onVideo(person) },
        )
    }
}

/**
 * Which person's numbers the sheet lists, and whether a pick starts a video call or a voice call.
 */
private data class NumberChoice(val person: ContactPerson, val video: Boolean)

/** Asks which of a person's numbers to call. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun NumberChoiceSheet(
    choice: NumberChoice,
    onPick: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    /**
     * Dismissing only clears the choice in ContactsScreen; no call is placed.
     */
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(
            topStart = Spacing.sheetRadius,
            topEnd = Spacing.sheetRadius,
        ),
        containerColor = MaterialTheme.semantics.card,
    ) {
        Column(Modifier.padding(Spacing.screen, Spacing.sm)) {
            Eyebrow(
                text = stringResource(
                    if (choice.video) R.string.contacts_video_call else R.string.contacts_call,
                    choice.person.name,
                ),
            )
            Spacer(Modifier.height(Spacing.xs))
            // Every number the person has is offered, in the order of person.numbers, and a pick
            // passes the raw number, not the formatted text.
            choice.person.numbers.forEach { entry ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onPick(entry.number) }
                        .padding(vertical = Spacing.sm + Spacing.xs),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        // The label line is left out when a number has none, so such rows show
                        // only the number.
                        entry.label?.let {
                            Text(
                                it, color = MaterialTheme.semantics.dim, style = MaterialTheme.typography.labelSmall,
                            )
                        }
                        Text(
                            prettyNumber(entry.number),
                            color = MaterialTheme.semantics.text,
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                }
            }
            Spacer(Modifier.height(Spacing.lg))
        }
    }
}

@Composable
internal fun Avatar(number: ContactNumber) {
    // Sized to the minimum touch target so avatars line up with the height of the skeleton rows.
    Box(
        modifier = Modifier
            .size(Spacing.minTouchTarget)
            .background(MaterialTheme.semantics.blueTint, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Null initials fall back to a generic person icon in the same color.
        val initials = number.initials
        if (initials != null) {
            Text(
                text = initials,
                color = MaterialTheme.semantics.blueDeep,
                style = MaterialTheme.typography.titleSmall,
            )
        } else {
            Icon(
                Icons.Filled.Person,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = MaterialTheme.semantics.blueDeep,
            )
        }
    }
}

/** Formats a number for display, falling back to the raw text. */
fun prettyNumber(raw: String): String =
    runCatching { contactNumberFormatter.format(raw) }.getOrDefault(raw).ifBlank { raw }
