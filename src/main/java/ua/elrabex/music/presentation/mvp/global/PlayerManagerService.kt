/*
 * Keeps a notification in sync with the shared PlayerManager and lets its buttons control the
 * player. onCreate sets up the channel, the notification manager and a media session, then
 * subscribes to track-info and play-state changes. Each change loads the cover with Glide and
 * rebuilds the notification. The notification's buttons are PendingIntents back to this same
 * service, and onStartCommand routes their actions to the player. Bound clients reach the service
 * instance through LocalBinder.
 */
package ua.elrabex.music.presentation.mvp.global

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaMetadata
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.app.NotificationCompat.MediaStyle

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import common.player.entity.TrackInfo

import java.util.concurrent.TimeUnit

import ua.elrabex.music.R
import ua.elrabex.music.data.player.PlayerManager
import ua.elrabex.music.data.repositories.EasyPref
import ua.elrabex.music.presentation.ui.player.PlayerActivity

class PlayerManagerService : Service() {
    /**
     * Fixed id used by both startForeground and notify, so each rebuild replaces the one player
     * notification instead of adding another.
     */
    private val NOTIFICATION_ID = 2642
    private val mBinder = LocalBinder()
    private lateinit var notificationManager: NotificationManagerCompat
    private lateinit var preferences: EasyPref
    private var mediaSession: MediaSessionCompat? = null
    private var trackInfo: TrackInfo? = null
    /**
     * Last play state from the subscription, kept so a track change can draw the matching play or
     * pause button.
     */
    private var isPLaying = false
    /**
     * The player singleton is fetched while the service object is constructed, with the service
     * itself as context.
     */
    val playerManager = PlayerManager.getInstance(this)
    private var isFirstShown = true

    override fun onCreate() {
        super.onCreate()
        preferences = EasyPref(this)
        createNotificationChannel()
        notificationManager = NotificationManagerCompat.from(this)
        mediaSession = createMediaSession()
        // Subscribing must come last, because the callbacks build notifications that need
        // notificationManager and mediaSession already set.
        subsribePlayer()
    }

    override fun onBind(intent: Intent): IBinder {
        return mBinder
    }

    /**
     * Button actions are ignored whenever preferences.isDialogLimitedNeed() returns true, and
     * unknown actions fall through the when without effect.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action != null) {
            if (!preferences.isDialogLimitedNeed()) {
                when(intent.action){
                    "toggle" -> playerManager.toggleMelody()
                    "next" -> playerManager.nextTrack()
                    "prev" -> playerManager.prevTrack()
                    "close" -> {
                        playerManager.pause()
                        // The player is paused at once, while clearing it and removing the
                        // notification run 300 ms later. Handler() binds to the current thread's
                        // looper, which is the main thread because onStartCommand is called there.
                        Handler().postDelayed({
                            playerManager.clear()
                            removeNotification()
                        }, TimeUnit.MILLISECONDS.toMillis(300))
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun subsribePlayer() {
        // The track is stored so that later play-state changes can redraw the notification without
        // new track info.
        playerManager.subscribeTrackInfo { trackInfo ->
            this.trackInfo = trackInfo
            notify(trackInfo.imageUrl, trackInfo.title, trackInfo.subtitle, isPLaying)
        }
        playerManager.subscribePlayState {
            isPLaying = it
            // Play-state changes that arrive before any track info produce no notification.
            trackInfo?.let { trackInfo ->
                notify(trackInfo.imageUrl, trackInfo.title, trackInfo.subtitle, isPLaying)
            }
        }
    }

    /**
     * The cover loads asynchronously, so the notification is built only in a Glide callback. A
     * failed or null URL falls back to the placeholder drawable, passed as errorDrawable.
     */
    private fun notify(imageUrl: String?, title: String?, subtitle: String?, isPlaying: Boolean) {
        Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .apply(RequestOptions()
                        .placeholder(R.drawable.img_placeholder_melody)
                        .error(R.drawable.img_placeholder_melody))
                .into(object :  SimpleTarget<Bitmap>(){
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            updateNotification1(resource, title, subtitle, isPlaying)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        val bitmap = (errorDrawable as BitmapDrawable).bitmap
                        updateNotification1(bitmap, title, subtitle, isPlaying)
                    }
                })
    }

    private fun updateNotification1(image: Bitmap, title: String?, subtitle: String?, isPlaying: Boolean) {
        // Each PendingIntent starts this service with one action string, which onStartCommand
        // turns into a player call.
        val togglePI = PendingIntent.getService(this, 0, Intent(this, PlayerManagerService::class.java).apply { action = "toggle" }, 0)
        val nextPI = PendingIntent.getService(this, 1, Intent(this, PlayerManagerService::class.java).apply { action = "next" }, 0)
        val prevPI = PendingIntent.getService(this, 2, Intent(this, PlayerManagerService::class.java).apply { action = "prev" }, 0)
        val closePI = PendingIntent.getService(this, 3, Intent(this, PlayerManagerService::class.java).apply { action = "close" }, 0)

        // Grey prev or next icons are shown when the player has no track in that direction, but
        // the button's PendingIntent is still attached.
        var playRes = if (isPlaying) R.drawable.btn_player_pause_small else R.drawable.btn_player_play_small
        val prev = if (playerManager.hasPrev()) R.drawable.btn_player_previous_small else R.drawable.btn_player_previous_grey_small
        val next = if (playerManager.hasNext()) R.drawable.btn_player_next_small else R.drawable.btn_player_next_grey_small

        val intent = Intent(this, PlayerActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK }
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        // Actions are added in the order close (0), prev (1), toggle (2), next (3), so
        // setShowActionsInCompactView(1,2,3) shows prev, toggle and next in the collapsed view and
        // leaves close out.
        val notification = NotificationCompat.Builder(this, "kievstar_player")
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

                .setLargeIcon(image)
                .setSmallIcon(R.drawable.ic_cloud_message_test)
                .addAction(R.drawable.ic_close_player_service, "close", closePI)
                .addAction(prev, "prev", prevPI)
                .addAction(playRes, "toggle", togglePI)
                .addAction(next, "next", nextPI)
                .setStyle(MediaStyle()
                        .setShowActionsInCompactView(1,2,3)
                        .setMediaSession(mediaSession?.sessionToken))

                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setAutoCancel(!isPlaying)
                .setContentText(subtitle)
                .setAutoCancel(false)
                .setShowWhen(false)
                .setOngoing(true)
                .build()



        // The branch reads the isPLaying field. While playing, the service runs in foreground with
        // this notification. Otherwise it leaves foreground but keeps the notification, and
        // reposts the update under the same id.
        if (isPLaying) {
            startForeground(NOTIFICATION_ID, notification)
            isFirstShown = false
        } else {
            stopForeground(false)
            notificationManager.notify(NOTIFICATION_ID, notification)
        }
    }

    /**
     * stopForeground(true) also removes the foreground notification, and cancelAll clears every
     * notification this app has posted.
     */
    private fun removeNotification() {
        stopForeground(true)
        notificationManager.cancelAll()
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26, and the channel id passed to the builder
        // must match the id used here. Setting the sound to null keeps each rebuild silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "player"
            val descriptionText = "My player"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel("kievstar_player", name, importance).apply {
                description = descriptionText
                setSound(null, null)
            }
            // Register the channel with the system
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun createMediaSession(): MediaSessionCompat {

        val tag = "kievstar_player_tag"
        // Every call builds a new session with an empty callback; onCreate builds the one session
        // the notification style uses.
        val mediaSession = MediaSessionCompat(this, tag)

        val metadata = MediaMetadata.Builder()
                .putLong(MediaMetadata.METADATA_KEY_DURATION, -1)
                .build()

        mediaSession.apply {
            setMetadata(MediaMetadataCompat.fromMediaMetadata(metadata))
            setCallback(object : MediaSessionCompat.Callback() {
            })
        }
        return mediaSession
    }

    /**
     * onBind returns this binder, so only clients in the same process can cast it and read
     * service.
     */
    inner class LocalBinder : Binder() {
        // Returns this service so clients can call its public methods
        val service: PlayerManagerService
            get() = this@PlayerManagerService
    }

}
