package com.zalnetra.app.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnetra.app.R

// OpenType feature tag for tabular figures.
private const val TABULAR = "tnum"

// Semantic palette for the light theme.
private val LightSemantics = ZalnetraSemantics(
    Color(0xFF232558),
    Color(0xFF5A6473),
    Color(0xFFE6E9F2),
    Color(0xFFF1F3F8),
    Color(0xFFFFFFFF),
    Brand.blue,
    Color(0xFF155FA3),
    Color(0xFFDFEBF8),
    Brand.green,
    Color(0xFF56791A),
    Color(0xFFEFF7DF),
    Color(0xFFE5484D),
    Color(0xFFC22D33),
    Color(0xFFFCE9EA),
    Color(0xFFE8A13C),
    Color(0xFF8A5A0F),
    Color(0xFFFBF1DF),
    Brand.navy,
    Brand.navy2,
    Color.White,
)

// Semantic palette for the dark theme.
private val DarkSemantics = ZalnetraSemantics(
    Color(0xFFE9EBF8),
    Color(0xFF9AA0C9),
    Color(0xFF2E2D55),
    Color(0xFF14132B),
    Color(0xFF1E1D3E),
    Color(0xFF4D9FE8),
    Color(0xFF7FBCF2),
    Color(0xFF28355A),
    Brand.green,
    Color(0xFFB4DC6A),
    Color(0xFF2C3A1E),
    Color(0xFFF26B70),
    Color(0xFFF26B70),
    Color(0xFF43272E),
    Color(0xFFEFB35F),
    Color(0xFFEFB35F),
    Color(0xFF3F3322),
    Color(0xFF211F4E),
    Color(0xFF191741),
    Color(0xFFE9EBF8),
)

// Semantic palette of the current theme; falls back to the light one outside ZalnetraTheme.
val LocalZalnetraSemantics = staticCompositionLocalOf { LightSemantics }

// Light palette — Material3 light roles mapped onto the brand colors.
private val LightColors = lightColorScheme(
    primary = Brand.blue,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFDFEBF8),
    onPrimaryContainer = Color(0xFF155FA3),
    secondary = Brand.green,
    onSecondary = Gradients.onMoney,
    secondaryContainer = Color(0xFFDFEBF8),
    onSecondaryContainer = Color(0xFF155FA3),
    background = Color(0xFFF1F3F8),
    onBackground = Color(0xFF232558),
    surface = Color.White,
    onSurface = Color(0xFF232558),
    surfaceVariant = Color(0xFFE6E9F2),
    onSurfaceVariant = Color(0xFF7B83A8),
    error = Color(0xFFE5484D),
    outline = Color(0xFFE6E9F2),
    outlineVariant = Color(0xFFE6E9F2),
    surfaceContainer = Color.White,
    surfaceContainerHigh = Color(0xFFE6E9F2),
    surfaceContainerLow = Color(0xFFF7F9FC),
)

// Dark palette — Material3 dark roles mapped onto the dark semantic colors.
private val DarkColors = darkColorScheme(
    primary = Color(0xFF4D9FE8),
    onPrimary = Color(0xFF0B1426),
    primaryContainer = Color(0xFF28355A),
    onPrimaryContainer = Color(0xFF7FBCF2),
    secondary = Brand.green,
    onSecondary = Gradients.onMoney,
    secondaryContainer = Color(0xFF28355A),
    onSecondaryContainer = Color(0xFF7FBCF2),
    background = Color(0xFF14132B),
    onBackground = Color(0xFFE9EBF8),
    surface = Color(0xFF1E1D3E),
    onSurface = Color(0xFFE9EBF8),
    surfaceVariant = Color(0xFF2E2D55),
    onSurfaceVariant = Color(0xFF9AA0C9),
    error = Color(0xFFF26B70),
    outline = Color(0xFF2E2D55),
    outlineVariant = Color(0xFF2E2D55),
    surfaceContainer = Color(0xFF1E1D3E),
    surfaceContainerHigh = Color(0xFF2E2D55),
    surfaceContainerLow = Color(0xFF191741),
)

/** The semantic palette of the current Zalnetra theme. */
val MaterialTheme.semantics: ZalnetraSemantics
    /**
     * A static local with a light default, so reads outside ZalnetraTheme get the light palette
     * rather than failing. Providing a new value recomposes everything below the provider.
     */
    @Composable get() = LocalZalnetraSemantics.current

/** Plus Jakarta Sans — the body face, bundled as font resources. */
val Jakarta = FontFamily(

    Font(R.font.jakarta_regular, FontWeight.Normal),

    Font(R.font.jakarta_medium, FontWeight.Medium),

    Font(R.font.jakarta_semibold, FontWeight.SemiBold),

    Font(R.font.jakarta_bold, FontWeight.Bold),

    Font(R.font.jakarta_extrabold, FontWeight.ExtraBold),

)

// Applies Jakarta, size, weight, tracking, leading (lineHeight = size × leading) and optional tabular figures.
private fun TextStyle.jakarta(
    size: TextUnit,
    weight: FontWeight,
    tracking: TextUnit = 0.0.em,
    leading: Float = 1.35f,
    tabular: Boolean = false,
) = copy(
    fontFamily = Jakarta,
    fontSize = size,
    fontWeight = weight,
    letterSpacing = tracking,
    lineHeight = size * leading,
    fontFeatureSettings = if (tabular) TABULAR else null,
)

/** The Zalnetra look applied to a [base] M3 type scale (Jakarta + tabular nums + tracking + sizes). */
fun zalnetraTypography(base: Typography): Typography {
    // Each style is a copy of the matching base style, so fields that jakarta does not set carry
    // over. Line height is size × leading: bodyMedium is 13sp × 1.5 = 19.5sp, and titleLarge is
    // 18sp × 1.35 = 24.3sp. Tracking is in em, so labelSmall's 0.12em is about 1.38sp at 11.5sp.
    // Tabular figures are set only on the display, headlineMedium and titleLarge styles, so digits
    // line up there.
    return Typography(
        displayLarge = base.displayLarge.jakarta(44.sp, FontWeight.ExtraBold, tracking = (-0.02).em, tabular = true),
        displayMedium = base.displayMedium.jakarta(34.sp, FontWeight.ExtraBold, tracking = (-0.02).em, tabular = true),
        displaySmall = base.displaySmall.jakarta(28.sp, FontWeight.ExtraBold, tracking = (-0.015).em, tabular = true),
        headlineLarge = base.headlineLarge.jakarta(26.sp, FontWeight.ExtraBold, tracking = (-0.01).em),
        headlineMedium = base.headlineMedium.jakarta(22.sp, FontWeight.ExtraBold, tabular = true),
        headlineSmall = base.headlineSmall.jakarta(21.sp, FontWeight.ExtraBold),
        titleLarge = base.titleLarge.jakarta(18.sp, FontWeight.Bold, tabular = true),
        titleMedium = base.titleMedium.jakarta(14.5.sp, FontWeight.Bold),
        titleSmall = base.titleSmall.jakarta(13.sp, FontWeight.Bold),
        bodyLarge = base.bodyLarge.jakarta(14.sp, FontWeight.Medium, leading = 1.45f),
        bodyMedium = base.bodyMedium.jakarta(13.sp, FontWeight.Medium, tracking = 0.005.em, leading = 1.5f),
        bodySmall = base.bodySmall.jakarta(12.5.sp, FontWeight.Medium, tracking = 0.005.em, leading = 1.45f),
        labelLarge = base.labelLarge.jakarta(14.5.sp, FontWeight.Bold),
        labelMedium = base.labelMedium.jakarta(10.5.sp, FontWeight.Bold, tracking = 0.01.em),
        labelSmall = base.labelSmall.jakarta(11.5.sp, FontWeight.ExtraBold, tracking = 0.12.em),
    )
}

/**
 * Lets the scale above write tracking as Double literals. The value is narrowed to Float.
 */
private val Double.em: TextUnit
    get() = TextUnit(this.toFloat(), TextUnitType.Em)

/**
 * Zalnetra theme — Material3 palette + the Jakarta type scale + the semantic palette exposed as the
 * [MaterialTheme.semantics] extension. Follows the OS light/dark setting unless [pref] overrides.
 */
@Composable
fun ZalnetraTheme(pref: ThemePref = ThemePref.SYSTEM, content: @Composable () -> Unit) {
    // LIGHT and DARK ignore the OS setting. Only SYSTEM reads it, and a later system theme change
    // then recomposes with the other palette.
    val isDark = when (pref) {
        ThemePref.LIGHT -> false
        ThemePref.DARK -> true
        ThemePref.SYSTEM -> isSystemInDarkTheme()
    }
    // The semantic palette and the Material color scheme are both picked from this one flag, so
    // they always match.
    val semantics = if (isDark) DarkSemantics else LightSemantics

    // Wraps MaterialTheme so everything in content reads the same palette. The content color set
    // here is only a default until a component such as Surface provides its own.
    CompositionLocalProvider(
        LocalZalnetraSemantics provides semantics,
        // Default content color follows the semantic text color in both themes.
        LocalContentColor provides semantics.text,
    ) {
        // MaterialTheme.typography is read from the enclosing scope, so it is the default M3 scale
        // or an outer theme's scale. Nesting ZalnetraTheme gives the same result, because jakarta
        // overwrites family, size, weight, tracking, height and features.
        MaterialTheme(
            colorScheme = if (isDark) DarkColors else LightColors,
            typography = zalnetraTypography(MaterialTheme.typography),
            content = content,
        )
    }
}

/** The screen's content bottom padding for the current screen. */
val LocalBottomInset = compositionLocalOf { 0.dp }
