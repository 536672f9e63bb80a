/*
 * Declares history writes, returned as Completable, and one download-limit check returning a
 * Single<String>, all keyed by hash.
 */
package ua.elrabex.music.domain.global.repositories

import io.reactivex.Completable
import io.reactivex.Single

interface SubscriberHistoryRepository {

    fun checkDownloadLimit(hash: String): Single<String>

    fun addDownloadHistory(hash: String, melodyId: Long): Completable

    fun addListenTrackHistory(hash: String, melodyId: Long): Completable

    fun addOfflineListenedTracks(hash: String, melodyIds: List<Long>): Completable

}
