package com.zalnetra.app.ui.common

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.zalnetra.app.R
import com.zalnetra.app.ui.semantics
import com.zalnetra.callkernel.QualityBand

/** The plain-words name for a call-health band, for the quality indicator's description. */
@StringRes
fun qualityBandLabel(band: QualityBand): Int = when (band) {
    QualityBand.GOOD -> R.string.quality_band_good
    QualityBand.FAIR -> R.string.quality_band_fair
    QualityBand.POOR -> R.string.quality_band_poor
}

/**
 * The little call-quality indicator: three small bars, filled by how good the band is,
 * drawn in [qualityColour]. The whole indicator carries one content description: the bars
 * are never announced one by one.
 */
@Composable
fun QualityBars(band: QualityBand, modifier: Modifier = Modifier) {
    val colour = qualityColour(band)
    // Even the poor band lights one bar, so the indicator is never fully empty.
    val filled = when (band) {
        QualityBand.GOOD -> 3
        QualityBand.FAIR -> 2
        QualityBand.POOR -> 1
    }
    val label = stringResource(qualityBandLabel(band))
    // The band's name goes into one sentence that is set on the whole row, so the bars themselves
    // are never read out.
    val description = stringResource(R.string.quality_bars_description, label)
    // Bottom alignment puts the bars on a common base, so they rise left to right like a signal
    // meter.
    Row(
        modifier.semantics { contentDescription = description },
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Bottom,
    ) {
        // Bars fill from the shortest; for example, fair lights the 5 and 8 dp bars and leaves the
        // 11 dp bar in the line colour.
        listOf(5.dp, 8.dp, 11.dp).forEachIndexed { index, height ->
            Box(
                Modifier
                    .width(3.dp)
                    .height(height)
                    .clip(RoundedCornerShape(1.dp))
                    .background(if (index < filled) colour else MaterialTheme.semantics.line),
            )
        }
    }
}

/** The colour a call-quality band is drawn in, anywhere it is shown. */
@Composable
fun qualityColour(band: QualityBand): Color = when (band) {
    QualityBand.GOOD -> MaterialTheme.semantics.greenDeep
    QualityBand.FAIR -> MaterialTheme.semantics.amber
    QualityBand.POOR -> MaterialTheme.semantics.red
}
