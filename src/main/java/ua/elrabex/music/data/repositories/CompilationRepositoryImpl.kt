/*
 * Implements the compilation repository as pass-throughs to the shared content API service,
 * returning each Single unchanged. Most calls send the Language object as given, and searches send
 * null offset and limit unless the caller supplies them.
 */
package ua.elrabex.music.data.repositories

import io.reactivex.Single
import ua.elrabex.music.data.network.Language
import ua.elrabex.music.data.network.ServiceFactory
import ua.elrabex.music.data.network.services.ContentApiService
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.domain.global.models.PageArtist
import ua.elrabex.music.domain.global.models.PageCompilation
import ua.elrabex.music.domain.global.repositories.CompilationRepository

class CompilationRepositoryImpl: CompilationRepository {

    private val contentApiService: ContentApiService = ServiceFactory.contentApiService

    override fun getFiveRandomCompilations(hash: String, language: Language): Single<PageCompilation> {
        // Requests 5 compilations in the given language.
        return contentApiService.getCompilationsWithLimit(language, 5, 0, hash)
    }

    override fun getAllCompilations(language: Language, hash: String): Single<PageCompilation> {
        return contentApiService.getCompilations(language, 0, hash)
    }

    override fun getCompilationById(id: Long, language: Language, hash: String): Single<Compilation> {
        return contentApiService.getCompilation(id, language, 0, hash)
    }

    override fun getCompilationArtistsById(id: Long, hash: String): Single<PageArtist> {
        // Reuses the tag artists endpoint with the compilation id as the tag id and no paging or
        // ordering.
        return contentApiService.getTagArtists(id, 0, null, null, null, null, hash)
    }

    override fun findCompilation(language: Language, text: String, hash: String): Single<PageCompilation> {
        return contentApiService.searchCompilationByTitle(language, 0, text, null, null, hash)
    }

    override fun findCompilationsWithLimit(language: Language, text: String, offset: Long, limit: Long, hash: String): Single<PageCompilation> {
        // Same search as findCompilation, but with the caller's offset and limit.
        return contentApiService.searchCompilationByTitle(language, 0, text, offset, limit, hash)
    }

    override fun getTopOfCompilation(lang: Language, limit: Long?, hash: String): Single<List<Compilation>> {
        // limit may be null and is passed through unchanged.
        return contentApiService.getTopOfCompilation(lang, 0, limit, hash)
    }

}
