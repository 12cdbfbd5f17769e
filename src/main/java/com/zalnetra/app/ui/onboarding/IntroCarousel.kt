/*
 * Shows a three-page onboarding carousel: a skip button and a gradient logo block that stay fixed,
 * a horizontally swipeable text pager built from SLIDES, animated page dots and a primary button.
 * The pager state is shared by the pager, the dots and the button, so one swipe or button tap
 * updates all three. The button moves forward one page through a coroutine, and on the last page
 * it calls onDone, which skip also calls from any page. A disposable effect picks the status bar
 * icon style from the background luminance and resets it when the screen leaves composition.
 */
package com.zalnetra.app.ui.onboarding

import android.app.Activity
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import com.zalnetra.app.R
import com.zalnetra.app.ui.Gradients
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.common.PrimaryButton
import com.zalnetra.app.ui.semantics
import kotlinx.coroutines.launch

/**
 * Each field is a string resource ID, resolved with stringResource only when its page is drawn;
 * chipA and chipB are the two labels shown above the title.
 */
private data class Slide(val title: Int, val body: Int, val chipA: Int, val chipB: Int)

/**
 * List order is page order, and the list size sets the page count, the number of dots and which
 * page counts as last, so a new entry extends all three at once.
 */
private val SLIDES = listOf(
    Slide(R.string.intro_1_title, R.string.intro_1_body, R.string.intro_1_chip_a, R.string.intro_1_chip_b),
    Slide(R.string.intro_2_title, R.string.intro_2_body, R.string.intro_2_chip_a, R.string.intro_2_chip_b),
    Slide(R.string.intro_3_title, R.string.intro_3_body, R.string.intro_3_chip_a, R.string.intro_3_chip_b),
)

/** Интро из трёх слайдов. */
@Composable
fun IntroCarousel(onDone: () -> Unit, modifier: Modifier = Modifier) {
    /**
     * pageCount reads SLIDES.size, so there is exactly one pager page per Slide; the state
     * survives recomposition.
     */
    val pagerState = rememberPagerState(pageCount = { SLIDES.size })
    /**
     * Needed because animateScrollToPage is a suspend call, while the button's click handler is
     * not a coroutine.
     */
    val scope = rememberCoroutineScope()

    // Иконки статус-бара — тёмные на светлом фоне и светлые на тёмном;
    // при уходе с экрана флаг сбрасывается.
    val view = LocalView.current
    /**
     * Luminance above 0.5 counts as light: a white background (1.0) gives true and dark icons, a
     * near-black one gives false and light icons.
     */
    val light = MaterialTheme.semantics.bg.luminance() > 0.5f
    /**
     * In edit mode the window controller step is skipped entirely, so the view's context is never
     * cast to Activity there.
     */
    if (!view.isInEditMode) {
        // Keyed on light, so a theme switch disposes the old effect and applies the new value.
        DisposableEffect(light) {
            val controller =
                WindowCompat.getInsetsController((view.context as Activity).window, view)
            controller.isAppearanceLightStatusBars = light
            onDispose { controller.isAppearanceLightStatusBars = false }
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.semantics.bg)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Кнопка пропустить — в правом верхнем углу, вне зоны свайпа (так её видно на любом слайде).
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Spacing.xl, end = Spacing.sm),
            horizontalArrangement = Arrangement.End,
        ) {
            // Skip ends the intro from any page with the same callback that the last-page button
            // uses.
            TextButton(onClick = onDone) {
                Text(
                    text = stringResource(R.string.intro_skip),
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.Bold,
                )
            }
        }

        // Градиентный блок с логотипом — общий для всех слайдов.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = Spacing.lg)
                .clip(RoundedCornerShape(Spacing.heroRadius + 2.dp))
                .background(Gradients.balanceHero),
            contentAlignment = Alignment.Center,
        ) {
            // The logo keeps a fixed size and stays centred, while the block around it takes all
            // the height the other rows leave free through weight(1f).
            BrandMark(size = 246.dp)
        }

        // Only the text area swipes; a swipe changes currentPage, which recolours the dots and
        // relabels the button below.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth(),
        ) { page ->
            val slide = SLIDES[page]
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Spacing.lg, vertical = Spacing.lg),
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.xs + 2.dp),
                    modifier = Modifier.padding(bottom = Spacing.md),
                ) {
                    // Dot colours are tied to position, not to the slide: the first chip is always
                    // blue and the second greenDeep.
                    Chip(stringResource(slide.chipA), MaterialTheme.semantics.blue)
                    Chip(stringResource(slide.chipB), MaterialTheme.semantics.greenDeep)
                }
                Text(
                    text = stringResource(slide.title),
                    style = MaterialTheme.typography.displaySmall,
                )
                Spacer(Modifier.height(Spacing.sm))
                Text(
                    text = stringResource(slide.body),
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.semantics.dim,
                )
            }
        }

        // Точки-индикаторы + кнопка.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = Spacing.md),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // One dot per slide, and only the dot whose index equals currentPage is selected.
            repeat(SLIDES.size) { index ->
                val selected = pagerState.currentPage == index
                // Width animates between 7 dp and 22 dp whenever the selected page changes, so the
                // active dot stretches into a pill.
                val width by animateDpAsState(
                    targetValue = if (selected) 22.dp else 7.dp,
                    label = "dot",
                )
                // A 4 dp corner on a 7 dp tall box rounds both ends of the dot fully.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 3.5.dp)
                        .width(width)
                        .height(7.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(
                            if (selected) MaterialTheme.semantics.blue
                            else MaterialTheme.semantics.line,
                        ),
                )
            }
        }

        // With three slides lastIndex is 2, so pages 0 and 1 show intro_next and page 2 shows
        // intro_start.
        val isLast = pagerState.currentPage == SLIDES.lastIndex
        // The click handler reads currentPage again when tapped instead of using isLast, e.g. a
        // tap on page 1 scrolls to page 2, and a tap on page 2 calls onDone.
        PrimaryButton(
            text = stringResource(if (isLast) R.string.intro_start else R.string.intro_next),
            onClick = {
                if (pagerState.currentPage == SLIDES.lastIndex) onDone()
                else scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Spacing.lg)
                .padding(bottom = Spacing.xl),
        )
    }
}

/**
 * Draws a pill-shaped label on the card colour, with an 8 dp circle in dotColor before the text.
 */
@Composable
private fun Chip(text: String, dotColor: androidx.compose.ui.graphics.Color) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(Spacing.pill))
            .background(MaterialTheme.semantics.card)
            .padding(horizontal = Spacing.sm + Spacing.xs, vertical = Spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Spacing.xs + 2.dp),
    ) {
        Box(
            modifier = Modifier
                .size(8.dp)
                .clip(CircleShape)
                .background(dotColor),
        )
        Text(text = text, style = MaterialTheme.typography.labelMedium)
    }
}
