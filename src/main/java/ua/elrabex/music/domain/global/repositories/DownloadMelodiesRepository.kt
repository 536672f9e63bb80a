/*
 * Declares the melody download fetch and its bookkeeping. downloadMelody emits the raw Retrofit
 * Response<ResponseBody> through an Observable, while the other methods record, query and clear
 * downloaded, downloading and offline-listened entries.
 */
package ua.elrabex.music.domain.global.repositories

import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.MelodyFile
import ua.elrabex.music.domain.global.models.OfflineListened

interface DownloadMelodiesRepository {
    fun downloadMelody(mediaUrl: String): Observable<Response<ResponseBody>>
    fun melodyIsSuccessfullyDownloaded(melodyFile: MelodyFile)
    fun getAllDownloadedMelodies(): Single<List<MelodyFile>>
    /**
     * This is the Single form; isMelodyDownloadedSync returns MelodyFile? directly on the calling
     * thread, so its callers must handle null themselves.
     */
    fun isMelodyDownloaded(id: Long): Single<MelodyFile>
    fun isMelodyDownloadedSync(id: Long): MelodyFile?
    fun isMelodyDownloadingSync(id: Long): MelodyFile?
    fun getAllDownloadingMelodies(): Single<List<MelodyFile>>
    fun getAllOfflineListenedTracks(): Single<List<OfflineListened>>
    fun isMelodyDownloading(id: Long): Single<MelodyFile>
    fun melodyIsDownloading(melody: Melody)
    fun deleteDownloadedMelody(melodyFileId: Long)
    fun deleteDownloadingMelody(melodyFileId: Long)
    fun melodyIsOfflineListened(melodyFileId: Long)
    /**
     * Overloads melodyIsSuccessfullyDownloaded(MelodyFile) with a Melody parameter, and Kotlin
     * picks the version by the argument's static type.
     */
    fun melodyIsSuccessfullyDownloaded(melody: Melody)
    fun clearOfflineListenedMelodies()
    fun clearDownloadedMelodies()
    fun clearDownloadingMelodies()
}
