package com.zalnetra.app.ui.calls

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dialpad
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zalnetra.app.R
import com.zalnetra.app.ZalnetraApplication
import com.zalnetra.app.ui.Gradients
import com.zalnetra.app.ui.LocalBottomInset
import com.zalnetra.app.ui.Spacing
import com.zalnetra.app.ui.keypad.DialerSheet
import com.zalnetra.app.ui.recents.RecentsScreen
import com.zalnetra.app.ui.semantics

/** Единая вкладка «Вызовы»: журнал (фон) + плавающая «Позвонить» и шторка номеронабирателя. */
@Composable
fun CallsScreen(
    modifier: Modifier = Modifier,
    prefill: String? = null,
    onPrefillConsumed: () -> Unit = {},
    onOpenContact: (String) -> Unit = {},
) {
    val context = LocalContext.current
    // This cast requires the application class to be ZalnetraApplication; any other type throws
    // ClassCastException during composition.
    val app = context.applicationContext as ZalnetraApplication
    val ui by app.callGraph.uiState.collectAsState()
    // Saveable, so an open sheet stays open after rotation.
    var padOpen by rememberSaveable { mutableStateOf(false) }
    // Номер для предзаполнения в DialerSheet. rememberSaveable — переживает поворот/смену темы.
    var dialSeed by rememberSaveable { mutableStateOf<String?>(null) }

    // Пришёл prefill — открываем клавиатуру с номером.
    LaunchedEffect(prefill) { if (prefill != null) padOpen = true }

    // Набор номера из журнала: запоминаем номер и открываем номеронабиратель.
    val onNumber: (String) -> Unit = { number ->
        dialSeed = number
        padOpen = true
    }

    // Нижний отступ из темы. FAB сворачиваем при прокрутке вниз.
    val bottomInset = LocalBottomInset.current
    val listState = rememberLazyListState()
    // derivedStateOf recomposes only when the top/not-top result flips, not on every scroll pixel.
    // The first item with an offset under 40 px still counts as top, so offset 39 keeps the FAB
    // expanded and 40 collapses it.
    val atTop by remember { derivedStateOf { listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset < 40 } }

    val shape = RoundedCornerShape(Spacing.fabRadius)

    Box(modifier.fillMaxSize()) {
        // A journal redial goes to the dialer; a tap on a row opens the person.
        RecentsScreen(onRedial = onNumber, onOpenPerson = onOpenContact, listState = listState)

        // Во время активного/входящего звонка номеронабиратель закрываем; dialSeed не сбрасываем.
        LaunchedEffect(ui.inCall, ui.incomingRinging) {
            // This only hides the sheet. onDismiss is not called, so dialSeed and prefill stay set,
            // and the FAB later reopens the sheet with the same number.
            if (ui.inCall || ui.incomingRinging) padOpen = false
        }

        // Прозрачный контейнер, фон — градиент Gradients.voice.
        ExtendedFloatingActionButton(
            onClick = { padOpen = true },
            icon = { Icon(Icons.Filled.Dialpad, null) },
            text = { Text(stringResource(R.string.rec_dial)) },
            expanded = atTop,
            shape = shape,
            containerColor = Color.Transparent,
            contentColor = MaterialTheme.semantics.onNavy,
            elevation = FloatingActionButtonDefaults.elevation(0.dp, 0.dp, 0.dp, 0.dp),
            modifier = Modifier.align(Alignment.BottomEnd).padding(Spacing.md).padding(bottom = bottomInset)
                .shadow(6.dp, RoundedCornerShape(Spacing.fabRadius))
                .background(Gradients.voice, RoundedCornerShape(Spacing.fabRadius)),
        )
    }
    if (padOpen) {
        // A number picked from the journal wins over prefill. If both are set, the sheet opens
        // with the journal number.
        DialerSheet(
            onDismiss = { padOpen = false; dialSeed = null; onPrefillConsumed() },
            prefill = dialSeed ?: prefill,
        )
    }
}
