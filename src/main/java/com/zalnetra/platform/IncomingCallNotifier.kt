/*
 * Posts and manages the incoming-call notification and the missed-call notification, each on its
 * own channel. show posts a full-screen, high-priority alert with Answer and Decline actions and
 * records its builder in a map keyed by callId. silence and dismiss rely on that map: silence
 * re-posts the stored builder under the same id, and dismiss drops the entry and cancels the
 * notification. showMissed is separate from this map and uses its own id range. Notification ids
 * are derived from the callId, so every method computes the same id for the same call.
 */
package com.zalnetra.platform

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.media.AudioAttributes
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import com.zalnetra.app.R
import java.util.concurrent.ConcurrentHashMap

/**
 * The full-screen incoming-call alert on a high-importance channel, with
 * Answer/Decline actions. Posted notifications are kept so they can be
 * [silence]d in place.
 */
object IncomingCallNotifier {
    private const val CHANNEL_ID = "incoming_calls"
    private const val MISSED_CHANNEL_ID = "missed_calls"
    /**
     * An incoming id is this base plus the low 16 bits of the callId hash, so it falls between
     * 4200 and 69735.
     */
    private const val NOTIFICATION_ID_BASE = 4200
    private const val MISSED_ID_BASE = 4700
    private const val NOTIFY_ACCENT = 0xFF1E7BCE.toInt()

    /** Builders of currently posted incoming notifications, keyed by callId. */
    private val posted = ConcurrentHashMap<String, NotificationCompat.Builder>()

    /**
     * Once the channel exists the method returns early, so it is built with this configuration
     * only the first time.
     */
    fun ensureChannel(context: Context) {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        if (manager.getNotificationChannel(CHANNEL_ID) != null) return
        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.channel_incoming_calls),
            NotificationManager.IMPORTANCE_HIGH,
        ).apply {
            // The full alert content shows on the lock screen.
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            enableVibration(true)
            vibrationPattern = longArrayOf(0, 800, 600, 800, 600)
            // The channel rings with the default ringtone, using ringtone audio attributes.
            setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE),
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
            )
        }
        manager.createNotificationChannel(channel)
    }

    fun show(
        context: Context,
        callId: String,
        callerDisplay: String,
        fullScreen: PendingIntent,
        answer: PendingIntent,
        decline: PendingIntent,
    ) {
        // show is callable before ensureChannel has been called elsewhere.
        ensureChannel(context)
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setColor(NOTIFY_ACCENT)
            .setContentTitle(context.getString(R.string.incoming_call_title))
            .setContentText(callerDisplay)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setOngoing(true)
            .setAutoCancel(false)
            // A tap opens the same target as the full-screen intent.
            .setContentIntent(fullScreen)
            .setFullScreenIntent(fullScreen, true)
            .addAction(0, context.getString(R.string.incoming_call_answer), answer)
            .addAction(0, context.getString(R.string.incoming_call_decline), decline)
        // The builder is stored before posting so silence can rebuild it; a second show for the
        // same callId replaces the entry and the notification.
        posted[callId] = builder
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // notify with an existing id updates that notification in place.
        manager.notify(notificationId(callId), builder.build())
    }

    /**
     * Re-posts the incoming notification silently in place.
     */
    fun silence(context: Context, callId: String) {
        // Nothing happens for a callId that was never shown or has already been dismissed.
        val builder = posted[callId] ?: return
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // setSilent changes the stored builder itself, so any later rebuild from it is silent too.
        manager.notify(notificationId(callId), builder.setSilent(true).build())
    }

    fun dismiss(context: Context, callId: String) {
        // The cancel below runs even when no entry was stored for this callId.
        posted.remove(callId)
        val manager = context.getSystemService(NotificationManager::class.java)!!
        manager.cancel(notificationId(callId))
    }

    /**
     * The unanswered-call entry: a regular notification on its own channel
     * whose tap opens [open].
     */
    fun showMissed(context: Context, callId: String, callerDisplay: String, open: PendingIntent) {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // The missed-call channel is created lazily, here rather than in ensureChannel.
        if (manager.getNotificationChannel(MISSED_CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(
                    MISSED_CHANNEL_ID,
                    context.getString(R.string.channel_missed_calls),
                    NotificationManager.IMPORTANCE_DEFAULT,
                ).apply { lockscreenVisibility = Notification.VISIBILITY_PUBLIC },
            )
        }
        val notification = NotificationCompat.Builder(context, MISSED_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setColor(NOTIFY_ACCENT)
            .setContentTitle(context.getString(R.string.missed_call_title))
            .setContentText(callerDisplay)
            .setCategory("missed_call")
            .setAutoCancel(true)
            .setContentIntent(open)
            .build()
        // The callId hash is masked to 16 bits and added to 4700, so for a hash of 0x12345 the id
        // is 4700 + 0x2345 = 13729. Auto-cancel removes the notification when it is tapped.
        manager.notify(MISSED_ID_BASE + (callId.hashCode() and 0xFFFF), notification)
    }

    /**
     * The mask keeps only the low 16 bits, so a negative hash still yields an offset from 0 to
     * 65535.
     */
    private fun notificationId(callId: String): Int =
        NOTIFICATION_ID_BASE + (callId.hashCode() and 0xFFFF)
}
