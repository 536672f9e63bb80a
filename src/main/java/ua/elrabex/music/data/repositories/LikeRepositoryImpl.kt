/*
 * Sends like, dislike and like-count requests to the like API, passing the value built by
 * basic(hash) first and the raw hash as a named argument on every call.
 */
package ua.elrabex.music.data.repositories

import io.reactivex.Completable
import io.reactivex.Single
import ua.elrabex.music.data.network.ServiceFactory
import ua.elrabex.music.data.network.basic
import ua.elrabex.music.data.network.services.LikeApiService
import ua.elrabex.music.domain.global.repositories.LikeRepository

class LikeRepositoryImpl : LikeRepository {
    private val likeApiService: LikeApiService = ServiceFactory.likeApiService

    override fun likeMelody(hash: String, id: Long): Completable {
        return likeApiService.likeMelody(basic(hash), hash = hash, contentId = id)
    }

    /**
     * The ids arrive already joined into one String and are sent as contentIds unchanged, so
     * building that string is up to the caller.
     */
    override fun likeMelodies(hash: String, ids: String): Completable {
        return likeApiService.likeMelodies(basic(hash), hash = hash, contentIds = ids)
    }

    override fun dislikeMelody(hash: String, id: Long): Completable {
        return likeApiService.dislikeMelody(basic(hash), hash = hash, contentId = id)
    }

    override fun getLikedMelodiesCount(hash: String): Single<Long> {
        return likeApiService.getLikedMelodiesCount(basic(hash), hash = hash)
    }


}
