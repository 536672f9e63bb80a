/*
 * Forwards three notification checks to NotificationService and returns the service's
 * Single<Boolean> as is. Each method sends the same hash twice: once through basic(hash) as the
 * first argument and once unchanged. Nothing is cached or combined here.
 */
package ua.elrabex.music.data.repositories

import io.reactivex.Single

import ua.elrabex.music.data.network.basic
import ua.elrabex.music.data.network.ServiceFactory
import ua.elrabex.music.data.network.services.NotificationService
import ua.elrabex.music.domain.global.repositories.NotificationRepositories

class NotificationRepositoryImpl : NotificationRepositories {
    /**
     * Read once when the repository is built, so every check made through this instance uses the
     * same service reference.
     */
    private val notificationApiService: NotificationService = ServiceFactory.notificationService

    override fun checkNotificationAfterTrial(hash: String): Single<Boolean> {
        return notificationApiService.checkNotificationAfterTrial(basic(hash), hash)
    }

    override fun checkNotificationWhenTrialStart(hash: String): Single<Boolean> {
        return notificationApiService.checkNotificationWhenTrialStart(basic(hash), hash)
    }

    override fun checkNotificationAfterCreatePlaylist(hash: String): Single<Boolean> {
        return notificationApiService.checkNotificationAfterCreatePlaylist(basic(hash), hash)
    }

}
