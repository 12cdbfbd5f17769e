/*
 * Keeps the app running as a foreground service while a call is active and shows an ongoing
 * notification with the peer's display text. A caller uses the companion's start, which puts the
 * peer text and an optional tap target into intent extras and starts the service. onStartCommand
 * reads the extras back, makes sure the channel exists, builds the notification and promotes the
 * service to the foreground. stop ends the service through a plain stopService call.
 */
package com.zalnetra.platform

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.zalnetra.app.R

/**
 * Foreground service kept running while a call is active, publishing the
 * ongoing-call notification.
 */
class CallForegroundService : Service() {
    /**
     * Binding is refused, so the service is driven only through start and stop.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing extra gives an empty string, so the notification shows blank
        // content text.
        val peer = intent?.getStringExtra(EXTRA_PEER).orEmpty()
        // The channel must exist before the notification is posted; this check runs on every
        // start, but the channel is created only once.
        ensureChannel(this)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_notify)
            .setColor(NOTIFY_ACCENT)
            .setContentTitle(getString(R.string.in_call_title))
            .setContentText(peer)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setContentIntent(intent?.contentIntentCompat())
            .build()
        // From API 34 a foreground service has to pass its types, here phone call combined with
        // microphone; older levels use the untyped overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(
                NOTIFICATION_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL or
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE,
            )
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
        // If the system kills the process, the service is not recreated until start is called
        // again.
        return START_NOT_STICKY
    }

    /** Reads the PendingIntent extra with the API-level-appropriate call. */
    private fun Intent.contentIntentCompat(): PendingIntent? {
        // API 33 added the typed lookup; either branch gives null when no PendingIntent was
        // passed, and the notification then has no tap action.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getParcelableExtra(EXTRA_CONTENT_INTENT, PendingIntent::class.java)
        } else {
            @Suppress("DEPRECATION")
            getParcelableExtra(EXTRA_CONTENT_INTENT)
        }
    }

    companion object {
        private const val CHANNEL_ID = "ongoing_call"
        private const val NOTIFICATION_ID = 4100
        private const val NOTIFY_ACCENT = 0xFF1E7BCE.toInt()
        private const val EXTRA_PEER = "peer"
        private const val EXTRA_CONTENT_INTENT = "contentIntent"

        fun start(context: Context, peerDisplay: String, contentIntent: PendingIntent?) {
            val intent = Intent(context, CallForegroundService::class.java)
                .putExtra(EXTRA_PEER, peerDisplay)
                .putExtra(EXTRA_CONTENT_INTENT, contentIntent)
            // A service started this way has to call startForeground soon, which onStartCommand
            // does on every start.
            context.startForegroundService(intent)
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, CallForegroundService::class.java))
        }

        private fun ensureChannel(context: Context) {
            val manager = context.getSystemService(NotificationManager::class.java)!!
            if (manager.getNotificationChannel(CHANNEL_ID) != null) return
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.channel_ongoing_call),
                    NotificationManager.IMPORTANCE_LOW,
                ),
            )
        }
    }
}
