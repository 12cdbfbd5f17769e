package com.zalnetra.callkernel

/**
 * События, на которые state machine отвечает переходом.
 * События не содержат `callId`: каждое относится к одному конкретному вызову.
 */
sealed interface CallEvent {
    /** Пользователь инициировал исходящий вызов. */
    data class PlaceCall(
        val call: CallInfo,
    ) : CallEvent

    /** Получен входящий вызов. */
    data class IncomingCall(
        val call: CallInfo,
    ) : CallEvent

    /** Локальный актор ответил на вызов. */
    data object LocalAnswered : CallEvent

    /** Локальный актор сбросил трубку. */
    data object LocalHangup : CallEvent

    /** Локальный актор поставил Hold. */
    data object LocalHold : CallEvent

    /** Локальный актор снял Hold. */
    data object LocalResume : CallEvent

    /** Адресат принял вызов. */
    data object RemoteAnswered : CallEvent

    /** Вызов дошёл до адресата, у него идёт звонок. */
    data object RemoteRinging : CallEvent

    /** Адресат отклонил вызов. */
    data object RemoteRejected : CallEvent

    /** Адресат завершил вызов. */
    data object RemoteHangup : CallEvent

    /** Ошибка сигнальной сессии. */
    data class SignalingFailed(
        val detail: String,
    ) : CallEvent

    /** Ошибка медиа-слоя. */
    data class MediaFailed(
        val detail: String,
    ) : CallEvent

    /** Истёк таймаут ответа на вызов. */
    data object AnswerTimeout : CallEvent

    /** Сброс в исходное состояние. */
    data object Reset : CallEvent
}
