/*
 * Declares like operations: like and dislike calls complete without a value, and the count arrives
 * as a Single<Long>.
 */
package ua.elrabex.music.domain.global.repositories

import io.reactivex.Completable
import io.reactivex.Single

interface LikeRepository {
    fun getLikedMelodiesCount(hash: String): Single<Long>
    fun likeMelody(hash: String, melodyId: Long): Completable
    fun dislikeMelody(hash: String, melodyId: Long): Completable
    fun likeMelodies(hash: String, melodyIds: String): Completable

}
