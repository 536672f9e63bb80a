/*
 * Downloads melodies one at a time from a FIFO queue into app-private files named by marketplace
 * id, and reports progress through two Rx subjects. checkAndDownloadNextMelody polls the head only
 * while the busy flag is clear, resolves the melody's actual URL, then hands it to
 * downloadOneMelody, which runs the subscription gate and the file request on a single-thread
 * executor. A successful write clears the busy flag and starts the next melody on the main thread.
 * A lookup or request failure, or a non-success response, puts the melody back at the head and
 * stops the chain until the next call. A file too large for the free space clears the queue and
 * emits a memory error.
 */
package ua.elrabex.music.domain.global

import android.content.Context
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.io.File
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import ua.elrabex.music.KSApplication
import ua.elrabex.music.data.repositories.DownloadMelodiesRepositoryImpl
import ua.elrabex.music.data.repositories.MelodyRepositoryImpl
import ua.elrabex.music.data.repositories.PreferencesRepositoryImpl
import ua.elrabex.music.domain.global.exceptions.UserNotSubscribedException
import ua.elrabex.music.domain.global.models.Melody
import ua.elrabex.music.domain.global.models.MelodyFile

object DownloadInteractor {
    var isFavoriteDownloading: Boolean = false
    /**
     * Set when a file did not fit; the next melody that fits resets it and emits false.
     */
    private var memoryError: Boolean = false
    /**
     * One thread, so gate-and-request chains never run in parallel even if two are subscribed.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Busy gate read by checkAndDownloadNextMelody; only setNowDownloadingMelody raises it and
     * only clearNowDownloadingMelody lowers it.
     */
    private var isNowDownloading: Boolean = false

    /**
     * Plain lists, so an id added twice stays listed after one remove, since remove drops only the
     * first occurrence.
     */
    val downloadingArtists = mutableListOf<Long>()
    val downloadingAlbums = mutableListOf<Long>()
    val downloadingPlaylists = mutableListOf<Long>()
    val downloadingCompilations = mutableListOf<Long>()

    /**
     * The error paths cast this to LinkedList for addFirst, so assigning any other Queue type
     * would make them throw ClassCastException.
     */
    var melodiesQueue: Queue<Melody> = LinkedList<Melody>()
    private val downloadMelodyRepository: DownloadMelodiesRepositoryImpl = DownloadMelodiesRepositoryImpl()
    private val preferencesRepository: PreferencesRepositoryImpl = PreferencesRepositoryImpl(KSApplication.getContext())
    private val contentRepository = MelodyRepositoryImpl()
    private val subscribeInteractor = SubscribeInteractor()
    /**
     * Keyed by marketplace id, holding the disposable of the latest step for that melody: first
     * the URL lookup, then the file request replaces it.
     */
    private val melodiesDisposable: MutableMap<Long, Disposable> = mutableMapOf()

    /**
     * -1 means no melody is in progress.
     */
    private var oneDownloadingNOWMelody: Long = -1L
    /**
     * Emits the marketplace id when a download starts and -1 when it ends.
     */
    var observableDownloadingMelody: Subject<Long> = PublishSubject.create()

    var observableMemoryError: Subject<Boolean> = PublishSubject.create()

    /**
     * Melodies are appended in list order behind anything already queued.
     */
    fun downloadMelodies(melodies: List<Melody>, unsubscribedError: () -> Unit, otherError: () -> Unit) {
        melodiesQueue.addAll(melodies)
        checkAndDownloadNextMelody(unsubscribedError, otherError)
    }

    /**
     * While a download runs this only appends; the running chain picks it up after the current
     * download. After a failed one the queue starts again from its head.
     */
    fun downloadMelody(melody: Melody, unsubscribedError: () -> Unit, otherError: () -> Unit) {
        melodiesQueue.add(melody)
        checkAndDownloadNextMelody(unsubscribedError, otherError)
    }

    fun cancelDownloadingMelody(melody: Melody, unsubscribedError: () -> Unit, otherError: () -> Unit) {
        // Disposing fires the doOnDispose or doOnLifecycle action of the running chain, which
        // lowers the busy flag so the call below can start the next melody.
        melodiesDisposable[melody.melodyMarketplaceId]?.dispose()
        melodiesDisposable.remove(melody.melodyMarketplaceId)
        // Matches by marketplace id, so only queued copies of this melody are dropped.
        melodiesQueue.removeAll { it.melodyMarketplaceId == melody.melodyMarketplaceId }
        // Drops the repository's downloading mark so lists stop showing it in progress.
        deleteDownloadingMelody(melody.melodyMarketplaceId)
        checkAndDownloadNextMelody(unsubscribedError, otherError)
    }

    /**
     * Queues a single melody the way the list screens do: it is marked as downloading first, so
     * the menu shows it at once, then it joins the download queue.
     */
    fun addMelodyToDownloadQueue(melody: Melody, unsubscribedError: () -> Unit = {}, otherError: () -> Unit = {}) {
        melodyIsDownloading(melody)
        downloadMelody(melody, unsubscribedError, otherError)
    }

    fun checkAndDownloadNextMelody(unsubscribedError: () -> Unit, otherError: () -> Unit) {
        if (melodiesQueue.isNotEmpty() && !isNowDownloading) {
            // poll removes the head; a later failure re-inserts it with addFirst.
            val nextMelody = melodiesQueue.poll()
            nextMelody?.let {
                // Raised before subscribing, so any call made before this chain ends sees the flag
                // and only leaves the queue as it is.
                setNowDownloadingMelody(it)
                // Kept like the file request's disposable, so a cancel during the lookup stops it
                // and releases the busy flag.
                melodiesDisposable[it.melodyMarketplaceId] = getActualMelodyUri(it.melodyId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnDispose { clearNowDownloadingMelody(it.melodyMarketplaceId) }
                        .subscribe({ url ->
                            it.mp3Path = url
                            downloadOneMelody(it, unsubscribedError, otherError)
                        }, { error ->
                            (melodiesQueue as LinkedList).addFirst(it)
                            clearNowDownloadingMelody(it.melodyMarketplaceId)
                            when (error) {
                                is UserNotSubscribedException -> unsubscribedError.invoke()
                                else -> otherError.invoke()
                            }
                        })
            }
        }
    }

    /**
     * Free space is measured once, before the request, in decimal MB. Example: 520,000,000 free
     * bytes gives 520 - 20 = 500, and a 6,500,000-byte body (6.5) is written.
     */
    internal fun downloadOneMelody(melody: Melody, unsubscribedError: () -> Unit, otherError: () -> Unit) {
        // free internal storage in MB, keeping a 20 MB reserve
        val freeSpace = File(KSApplication.getContext().filesDir.absoluteFile.toString()).freeSpace / 1000000f - 20
        // The download gate (limit and subscription) runs first and records the download history.
        melodiesDisposable[melody.melodyMarketplaceId] = subscribeInteractor.check(preferencesRepository.getHashSync(), melody.melodyMarketplaceId)
                .andThen(downloadMelodyRepository.downloadMelody(melody.mp3Path))
                .subscribeOn(Schedulers.from(executor))
                .doOnLifecycle({ }, {
                    // Dispose action: a cancel lowers the busy flag even though no result callback
                    // will run.
                    DownloadInteractor.clearNowDownloadingMelody(melody.melodyMarketplaceId)
                })
                .subscribe({ response ->
                    if (response.isSuccessful) {
                        // OkHttp reports -1 for an unknown length, which compares as below any
                        // positive free space and so is written.
                        if (response.body()!!.contentLength() / 1000000f < freeSpace) {
                            if (memoryError) {
                                clearMemoryError()
                            }
                            // bytes() loads the whole body into memory, and MODE_PRIVATE replaces
                            // any earlier file with the same id; this runs on the executor thread.
                            KSApplication.getContext().openFileOutput(melody.melodyMarketplaceId.toString(), Context.MODE_PRIVATE).use {
                                it.write(response.body()!!.bytes())
                            }
                            melodyIsSuccessfullyDownloaded(melody)
                            // Posted to the main thread so the flag and queue are updated on the
                            // same thread as the URL lookup callbacks.
                            AndroidSchedulers.mainThread().scheduleDirect {
                                DownloadInteractor.clearNowDownloadingMelody(melody.melodyMarketplaceId)
                                DownloadInteractor.checkAndDownloadNextMelody(unsubscribedError, otherError)
                            }
                        } else {
                            // No callback is invoked here; setMemoryError empties the queue, so
                            // the chain ends.
                            AndroidSchedulers.mainThread().scheduleDirect {
                                setMemoryError()
                                DownloadInteractor.clearNowDownloadingMelody(melody.melodyMarketplaceId)
                            }
                        }
                    } else {
                        // Non-2xx response: requeued at the head and reported as a generic error.
                        AndroidSchedulers.mainThread().scheduleDirect {
                            (melodiesQueue as LinkedList).addFirst(melody)
                            DownloadInteractor.clearNowDownloadingMelody(melody.melodyMarketplaceId)
                            otherError.invoke()
                        }
                    }
                }, { error ->
                    AndroidSchedulers.mainThread().scheduleDirect {
                        (melodiesQueue as LinkedList).addFirst(melody)
                        DownloadInteractor.clearNowDownloadingMelody(melody.melodyMarketplaceId)
                        when (error) {
                            is UserNotSubscribedException -> unsubscribedError.invoke()
                            else -> otherError.invoke()
                        }
                    }
                })
    }

    private fun setNowDownloadingMelody(melody: Melody) {
        oneDownloadingNOWMelody = melody.melodyMarketplaceId
        // The id is emitted before the busy flag is raised.
        observableDownloadingMelody.onNext(oneDownloadingNOWMelody)
        isNowDownloading = true
    }

    /**
     * Lowers the busy flag for any id but resets the current id only on a match. Example: current
     * 42, clear(7) leaves 42 and emits nothing.
     */
    internal fun clearNowDownloadingMelody(id: Long) {
        isNowDownloading = false
        if (id == oneDownloadingNOWMelody) {
            oneDownloadingNOWMelody = -1L
            observableDownloadingMelody.onNext(oneDownloadingNOWMelody)
        }
    }

    internal fun setMemoryError() {
        memoryError = true
        observableMemoryError.onNext(memoryError)
        // Queued melodies are dropped, and the repository clears every downloading mark.
        melodiesQueue.clear()
        clearDownloadingMelodies()
    }

    internal fun clearMemoryError() {
        memoryError = false
        observableMemoryError.onNext(memoryError)
    }

    fun melodyIsDownloading(melody: Melody) {
        downloadMelodyRepository.melodyIsDownloading(melody)
    }

    fun artistIsDownloading(id: Long) {
        downloadingArtists.add(id)
    }

    fun artistIsNotDownloading(id: Long) {
        downloadingArtists.remove(id)
    }

    fun albumIsDownloading(id: Long) {
        downloadingAlbums.add(id)
    }

    fun albumIsNotDownloading(id: Long) {
        downloadingAlbums.remove(id)
    }

    fun compilationIsDownloading(id: Long) {
        downloadingCompilations.add(id)
    }

    fun compilationIsNotDownloading(id: Long) {
        downloadingCompilations.remove(id)
    }

    fun playlistIsDownloading(id: Long) {
        downloadingPlaylists.add(id)
    }

    fun playlistIsNotDownloading(id: Long) {
        downloadingPlaylists.remove(id)
    }

    fun favoriteIsDownloading() {
        isFavoriteDownloading = true
    }

    fun favoriteIsNotDownloading() {
        isFavoriteDownloading = false
    }

    fun isMelodyDownloaded(id: Long) = downloadMelodyRepository.isMelodyDownloaded(id)

    fun isMelodyDownloadedSync(id: Long) = downloadMelodyRepository.isMelodyDownloadedSync(id)

    fun isMelodyDownloading(id: Long) = downloadMelodyRepository.isMelodyDownloading(id)

    fun isMelodyDownloadingSync(id: Long) = downloadMelodyRepository.isMelodyDownloadingSync(id)

    /**
     * Subscribes on the io scheduler; observing thread is left to the caller.
     */
    fun getAllDownloadedMelodies(): Single<List<MelodyFile>> {
        return downloadMelodyRepository.getAllDownloadedMelodies()
                .subscribeOn(Schedulers.io())
    }

    fun deleteDownloadedMelody(id: Long) = downloadMelodyRepository.deleteDownloadedMelody(id)

    fun clearDownloaded() = downloadMelodyRepository.clearDownloadedMelodies()

    /**
     * The resolved URL becomes mp3Path before the file request.
     */
    fun getActualMelodyUri(melodyId: Long): Single<String> {
        return contentRepository.getActualMelodyUri(melodyId)
                .subscribeOn(Schedulers.io())
    }

    private fun deleteDownloadingMelody(id: Long) {
        return downloadMelodyRepository.deleteDownloadingMelody(id)
    }

    private fun clearDownloadingMelodies() {
        downloadMelodyRepository.clearDownloadingMelodies()
    }

    internal fun melodyIsSuccessfullyDownloaded(melody: Melody) = downloadMelodyRepository.melodyIsSuccessfullyDownloaded(melody)
}
