/*
 * Declares compilation queries for the domain layer, each returned as an RxJava Single. Most calls
 * pass a Language, and getCompilationArtistsById instead yields a PageArtist.
 */
package ua.elrabex.music.domain.global.repositories

import io.reactivex.Single
import ua.elrabex.music.data.network.Language
import ua.elrabex.music.domain.global.models.Compilation
import ua.elrabex.music.domain.global.models.PageArtist
import ua.elrabex.music.domain.global.models.PageCompilation

interface CompilationRepository {

    fun getAllCompilations(language: Language, hash: String): Single<PageCompilation>
    fun getFiveRandomCompilations(hash: String, language: Language): Single<PageCompilation>
    fun getCompilationById(id: Long, language: Language, hash: String): Single<Compilation>
    fun getCompilationArtistsById(id: Long, hash: String): Single<PageArtist>
    fun findCompilation(language: Language, text: String, hash: String): Single<PageCompilation>
    fun findCompilationsWithLimit(
        language: Language,
        text: String,
        offset: Long,
        limit: Long,
        hash: String
    ): Single<PageCompilation>

    /**
     * limit defaults to null, so callers may omit it, but because hash comes after it, a call that
     * skips limit must pass hash as a named argument.
     */
    fun getTopOfCompilation(lang: Language, limit: Long? = null, hash: String): Single<List<Compilation>>
}
