/*
 * Declares three checks, each mapping a hash to a Single<Boolean>.
 */
package ua.elrabex.music.domain.global.repositories

import io.reactivex.Single

interface NotificationRepositories {

    fun checkNotificationWhenTrialStart(hash: String): Single<Boolean>
    fun checkNotificationAfterTrial(hash: String): Single<Boolean>
    fun checkNotificationAfterCreatePlaylist(hash: String): Single<Boolean>
}
