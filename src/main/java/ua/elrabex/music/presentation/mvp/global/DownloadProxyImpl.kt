/*
 * Hands a melody's mp3 URL to the Android DownloadManager, which fetches the file in the
 * background and shows a notification while it runs.
 */
package ua.elrabex.music.presentation.mvp.global

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

import ua.elrabex.music.R
import ua.elrabex.music.domain.global.DownloadProxy
import ua.elrabex.music.domain.global.models.Melody

class DownloadProxyImpl(private val context: Context) : DownloadProxy {

    private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    override fun downloadMelody(melody: Melody) {

        val uri = Uri.parse(melody.mp3Path)
        // Title and artist are joined with no separator, so "Song" and "Band" give SongBand.mp3.
        val fileName = melody.title + melody.artistTitle + ".mp3"

        val request = DownloadManager
                .Request(uri)
                .setTitle(melody.title)
                .setDescription(context.getString(R.string.track_is_downloading))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName)

        downloadManager.enqueue(request)
    }
}
