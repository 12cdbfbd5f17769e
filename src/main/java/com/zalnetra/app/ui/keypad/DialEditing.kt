package com.zalnetra.app.ui.keypad

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

private const val TRUNK_ZERO_SEQUENCE = "(0)"

// Drops anything that isn't a dial character (digits, */#, one optional leading
// '+'), and strips the literal "(0)" no matter where it appears.
// Cursor/selection indices are remapped through every filtered-out character,
// including "(0)".
fun sanitizeDialInput(value: TextFieldValue): TextFieldValue {
    val text = value.text
    val filtered = StringBuilder(text.length)
    var newSelectionStart = 0
    var newSelectionEnd = 0
    var i = 0
    while (i < text.length) {
        // Checked before the per-character filter, because the '0' inside "(0)" would otherwise
        // survive as a digit. Skipped characters never move the cursor counts.
        if (text.startsWith(TRUNK_ZERO_SEQUENCE, i)) {
            i += TRUNK_ZERO_SEQUENCE.length
            continue
        }
        val c = text[i]
        // A '+' is kept only as the first kept character, so any later '+' is dropped.
        val isAllowed = c.isDigit() || c == '*' || c == '#' || (c == '+' && filtered.isEmpty())
        if (isAllowed) {
            filtered.append(c)
            // Each kept character before a selection bound moves that bound by one. Example: "1a2"
            // with the cursor at 3 gives "12" with the cursor at 2.
            if (i < value.selection.min) newSelectionStart++
            if (i < value.selection.max) newSelectionEnd++
        }
        i++
    }
    return TextFieldValue(
        text = filtered.toString(),
        selection = TextRange(newSelectionStart, newSelectionEnd),
    )
}

// Inserts a keypad digit exactly at the current cursor/selection, re-running
// sanitization so the result can't itself contain anything disallowed.
fun insertAtCursor(value: TextFieldValue, insert: String): TextFieldValue {
    val merged = value.text.replaceRange(value.selection.min, value.selection.max, insert)
    // The cursor goes right after the inserted text, then sanitizing remaps it. Example: "12" with
    // the cursor at 1, inserting "5", gives "152" with the cursor at 2.
    return sanitizeDialInput(
        TextFieldValue(merged, TextRange(value.selection.min + insert.length)),
    )
}

// Standard backspace semantics: deletes the selection if there is one, otherwise
// the single character before the cursor.
fun backspaceAt(value: TextFieldValue): TextFieldValue {
    if (!value.selection.collapsed) {
        return TextFieldValue(
            value.text.removeRange(value.selection.min, value.selection.max),
            TextRange(value.selection.min),
        )
    }
    // At the start there is nothing to delete, so the same value comes back.
    if (value.selection.min == 0) return value
    return TextFieldValue(
        value.text.removeRange(value.selection.min - 1, value.selection.min),
        TextRange(value.selection.min - 1),
    )
}
