package com.zalnetra.app.ui.keypad

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import com.zalnetra.callkernel.PhoneNumberFormatter

// Pretty display without ever touching the underlying editable string: returns a
// purely-visual transformed copy plus an offset mapping.
// Falls back to showing the raw text unchanged (identity mapping) the moment
// anything about the edited digit string stops lining up cleanly.
class DialFormatTransformation(private val formatter: PhoneNumberFormatter) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val digits = text.text
        val transformed = formatter.format(digits)
        // Formatting changed nothing, so the identity mapping is exact.
        if (transformed == digits) return TransformedText(text, OffsetMapping.Identity)

        // Precomputes the output position of each raw character with a single
        // left-to-right scan. If any character fails to find a match in order —
        // meaning the formatter changed the characters themselves, not just their
        // presentation — the text is shown unformatted.
        val positions = IntArray(digits.length)
        var searchFrom = 0
        for (i in digits.indices) {
            // Skips characters the formatter added. Example: "1234" shown as "12 34" gives
            // positions [0, 1, 3, 4].
            while (searchFrom < transformed.length && transformed[searchFrom] != digits[i]) {
                searchFrom++
            }
            if (searchFrom == transformed.length) {
                return TransformedText(text, OffsetMapping.Identity)
            }
            positions[i] = searchFrom
            searchFrom++
        }

        val mapping = object : OffsetMapping {
            // Raw offset n maps to just after the n-th kept character. Example: offset 3 maps to
            // positions[2] + 1, which is 4.
            override fun originalToTransformed(offset: Int): Int =
                if (offset == 0) 0 else positions[offset - 1] + 1

            override fun transformedToOriginal(offset: Int): Int {
                var o = 0
                // Counts the raw characters placed before the display offset. Example: display
                // offset 3 in "12 34" maps back to 2.
                while (o < digits.length && positions[o] < offset) o++
                return o
            }
        }
        return TransformedText(AnnotatedString(transformed), mapping)
    }
}
