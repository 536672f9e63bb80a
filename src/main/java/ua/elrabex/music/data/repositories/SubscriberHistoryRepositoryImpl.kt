/*
 * Passes subscriber history calls straight to the download-history service from ServiceFactory.
 * Each call sends the user hash twice: once through basic() as the first argument and once as the
 * named hash parameter, together with a content id or a list of ids. The Rx types come back from
 * the service unchanged, and nothing is cached or stored here.
 */
package ua.elrabex.music.data.repositories

import io.reactivex.Completable
import io.reactivex.Single
import ua.elrabex.music.data.network.ServiceFactory
import ua.elrabex.music.data.network.basic
import ua.elrabex.music.data.network.services.SubscriberDownloadHistoryService
import ua.elrabex.music.domain.global.repositories.SubscriberHistoryRepository

class SubscriberHistoryRepositoryImpl : SubscriberHistoryRepository {

    private val subscriberHistoryService: SubscriberDownloadHistoryService =
        ServiceFactory.subscriberDownloadHistoryService

    override fun checkDownloadLimit(hash: String): Single<String> =
        subscriberHistoryService.checkdownloadLimits(basic(hash), hash = hash)

    override fun addListenTrackHistory(hash: String, id: Long): Completable =
        subscriberHistoryService.addListenTrackHistory(basic(hash), hash = hash, contentId = id)

    override fun addDownloadHistory(hash: String, id: Long): Completable =
        subscriberHistoryService.addDownloadHistory(basic(hash), hash = hash, contentId = id)

    /**
     * The whole id list goes in a single service call, so an empty list is passed on as it is.
     */
    override fun addOfflineListenedTracks(hash: String, ids: List<Long>): Completable =
        subscriberHistoryService.addOfflineListenedTracks(basic(hash), hash = hash, contentIds = ids)

}
