/*
 * Sends a melody purchase to the RBT API service from ServiceFactory, passing the hash through
 * basic() and the melody id. The Single emits the service's string reply.
 */
package ua.elrabex.music.data.repositories

import io.reactivex.Single
import ua.elrabex.music.data.network.ServiceFactory
import ua.elrabex.music.data.network.basic
import ua.elrabex.music.data.network.services.RbtApiService
import ua.elrabex.music.domain.global.repositories.RbtRepository

class RbtRepositoryImpl : RbtRepository {

    private val rbtApiService: RbtApiService = ServiceFactory.rbtApiService

    override fun buyMelody(hash: String, id: String): Single<String> =
        rbtApiService.buyMelody(basic(hash), melodyId = id)

}
