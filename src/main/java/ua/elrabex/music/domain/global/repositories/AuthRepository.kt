/*
 * Declares one validation call that turns a ticket and a Language into a
 * Single<CasServiceResponse>.
 */
package ua.elrabex.music.domain.global.repositories

import io.reactivex.Single
import ua.elrabex.music.data.network.Language
import ua.elrabex.music.domain.global.models.CasServiceResponse

interface AuthRepository {
    fun validate(ticket: String, language: Language): Single<CasServiceResponse>
}
