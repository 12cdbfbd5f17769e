package com.zalnetra.app.ui.contacts

import androidx.compose.runtime.MutableState
import com.zalnetra.app.contacts.ContactPerson

/**
 * Обработчик тапа видео-вызова ([ContactRow] `onVideoClick`): не-zalnetra
 * контакт получает [VideoNotice], единственный номер → сразу видео-вызов
 * ([onVideoCall]), несколько → выбор номера ([NumberChoice]).
 */
private class VideoCallPersonHandler(
    private val isZalnetra: Boolean,
    private val onVideoCall: (String) -> Unit,
    private val videoNotice: MutableState<VideoNotice?>,
    private val numberChoice: MutableState<NumberChoice?>,
) : (ContactPerson) -> Unit {
    override fun invoke(p: ContactPerson) {
        // This check comes before the number count, so a non-zalnetra contact always gets the
        // notice, even with a single number. A contact without a name is shown by its formatted
        // primary number.
        if (!isZalnetra) {
            videoNotice.value = VideoNotice(
                who = if (p.hasName) p.name else prettyNumber(p.primary.number),
                onZalnetra = false,
            )
        } else if (p.numbers.size == 1) {
            onVideoCall(p.primary.number)
        } else {
            numberChoice.value = NumberChoice(p, video = true)
        }
    }
}
