/*
 * Turns a raw call disposition code into a displayable outcome. callOutcome trims the code and
 * upper-cases it in the US locale, so " no answer " matches the "NO ANSWER" branch. Each known
 * code maps to a string resource and a tone. Any other code gets no label and a title-cased
 * fallback, so "cancel" becomes "Cancel". The composable text and color readers then resolve that
 * outcome inside composition, through string resources and the theme's semantic colours.
 */
@file:JvmName("CallOutcomeKt")

package com.zalnetra.app.ui.insights

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.zalnetra.app.R
import com.zalnetra.app.ui.semantics

import java.util.Locale

/**
 * Maps a raw call disposition code onto a labelled outcome; codes without a
 * mapping fall back to their title-cased text.
 */
fun callOutcome(disposition: String): CallOutcome = when (disposition.trim().uppercase(Locale.US)) {
    "ANSWERED" -> CallOutcome(
        label = R.string.insights_outcome_connected,
        fallback = disposition,
        tone = CallOutcome.Tone.GOOD,
    )
    "BUSY" -> CallOutcome(
        label = R.string.insights_outcome_busy,
        fallback = disposition,
        tone = CallOutcome.Tone.MUTED,
    )
    "FAILED", "CONGESTION" -> CallOutcome(
        label = R.string.insights_outcome_failed,
        fallback = disposition,
        tone = CallOutcome.Tone.BAD,
    )
    "NO ANSWER", "NOANSWER" -> CallOutcome(
        label = R.string.insights_outcome_no_answer,
        fallback = disposition,
        tone = CallOutcome.Tone.MUTED,
    )
    else -> CallOutcome(label = null, fallback = disposition.titleCase(), tone = CallOutcome.Tone.MUTED)
}

/**
 * The resource label wins whenever it is set, and the fallback shows only when label is null, as
 * callOutcome leaves it for unmapped codes.
 */
@Composable
fun CallOutcome.text(): String = label?.let { stringResource(it) } ?: fallback

/**
 * Used as an expression over the enum, this when must be exhaustive, so adding a Tone value forces
 * a new branch here.
 */
@Composable
fun CallOutcome.color(): Color = when (tone) {
    CallOutcome.Tone.GOOD -> MaterialTheme.semantics.greenDeep
    CallOutcome.Tone.BAD -> MaterialTheme.semantics.redDeep
    CallOutcome.Tone.MUTED -> MaterialTheme.semantics.dim
}

/**
 * Lower-cases the trimmed text and upper-cases its first character.
 * Empty input returns empty.
 */
private fun String.titleCase(): String =
    trim().lowercase(Locale.US).replaceFirstChar { it.titlecase(Locale.US) }
