/*
 * Records the local state of melody downloads in two tables of the same MelodyFileDao type, one
 * for melodies in progress and one for finished ones, plus a separate table of melodies listened
 * to offline. The network download only hands back the raw Retrofit response, so writing the bytes
 * anywhere is up to the caller. A caller registers a melody with melodyIsDownloading first and
 * later moves it across with melodyIsSuccessfullyDownloaded, which deletes the downloading row
 * before inserting the downloaded one. The service and all DAOs are read from ServiceFactory when
 * an instance is built.
 */
package ua.elrabex.music.data.repositories

import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import ua.elrabex.music.data.dao.MelodyFileDao
import ua.elrabex.music.data.dao.OfflineListenedDAO
import ua.elrabex.music.data.network.ServiceFactory
import ua.elrabex.music.data.network.services.DownloadMelodiesService
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.MelodyFile
import ua.elrabex.music.domain.global.models.OfflineListened
import ua.elrabex.music.domain.global.repositories.DownloadMelodiesRepository

class DownloadMelodiesRepositoryImpl : DownloadMelodiesRepository {
    private val downloadMelodiesService: DownloadMelodiesService = ServiceFactory.downloadMelodiesService
    private val downloadingDB: MelodyFileDao = ServiceFactory.downloadingMelodiesDAO
    private val downloadedDB: MelodyFileDao = ServiceFactory.downloadedMelodiesDAO
    private val offlineListenedMelodiesDB: OfflineListenedDAO = ServiceFactory.offlineListenedMelodiesDAO

    override fun downloadMelody(url: String): Observable<Response<ResponseBody>> =
         downloadMelodiesService.download(url)


    /**
     * Builds the row from the melody's marketplace id and the melody itself, so later lookups and
     * deletes by that id, such as deleteDownloadingMelody, reach it.
     */
    override fun melodyIsDownloading(melody: Melody) {
        downloadingDB.insert(MelodyFile(melody.melodyMarketplaceId, "", melody))
    }

    override fun getAllDownloadingMelodies(): Single<List<MelodyFile>> = downloadingDB.getAll()

    override fun getAllDownloadedMelodies(): Single<List<MelodyFile>>  = downloadedDB.getAll()

    override fun melodyIsSuccessfullyDownloaded(melody: MelodyFile) {
        downloadingDB.delete(melody)
        downloadedDB.insert(melody)
    }

    /**
     * Unlike the MelodyFile overload, this removes the downloading row by id rather than by entity
     * and inserts a freshly built row, so other fields of the stored downloading row are not
     * carried over.
     */
    override fun melodyIsSuccessfullyDownloaded(melody: Melody) {
        downloadingDB.deleteById(melody.melodyMarketplaceId)
        downloadedDB.insert(MelodyFile(melody.melodyMarketplaceId, "", melody))
    }

    override fun isMelodyDownloaded(id: Long): Single<MelodyFile> =
        downloadedDB.getById(id)

    override fun isMelodyDownloadedSync(id: Long): MelodyFile? {
        return downloadedDB.getByIdSync(id)
    }

    override fun isMelodyDownloading(id: Long): Single<MelodyFile> =
        downloadingDB.getById(id)

    override fun isMelodyDownloadingSync(id: Long): MelodyFile? {
        return downloadingDB.getByIdSync(id)
    }

    override fun deleteDownloadedMelody(id: Long) {
        downloadedDB.deleteById(id)
    }
    override fun deleteDownloadingMelody(id: Long) {
        downloadingDB.deleteById(id)
    }

    override fun clearDownloadingMelodies() {
        downloadingDB.deleteAll()
    }

    override fun clearDownloadedMelodies() {
        downloadedDB.deleteAll()
    }

    override fun melodyIsOfflineListened(id: Long) {
        offlineListenedMelodiesDB.insert(OfflineListened(mmpId = id))
    }

    override fun clearOfflineListenedMelodies() {
        offlineListenedMelodiesDB.deleteAll()
    }

    override fun getAllOfflineListenedTracks(): Single<List<OfflineListened>> {
        return offlineListenedMelodiesDB.getAll()
    }


}
