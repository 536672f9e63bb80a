package ua.elrabex.music.data.repositories

import io.reactivex.Single
import ua.elrabex.music.data.network.Language
import ua.elrabex.music.data.network.ServiceFactory
import ua.elrabex.music.data.network.services.CasApiService
import ua.elrabex.music.domain.global.models.CasServiceResponse
import ua.elrabex.music.domain.global.repositories.AuthRepository

class AuthRepositoryImpl: AuthRepository {

    private val casApiService: CasApiService = ServiceFactory.casApiService

    /**
     * The service argument is left at its default, and the language is sent as its name string, not the
     * Language object.
     */
    override fun validate(ticket: String, language: Language): Single<CasServiceResponse> {
        return casApiService.validate(ticket = ticket, locale = language.name)
    }

}
