/*
 * Declares one purchase call that takes hashcode and param and returns a Single<String>.
 */
package ua.elrabex.music.domain.global.repositories

import io.reactivex.Single

interface RbtRepository {
    fun buyMelody(hashcode: String, param: String): Single<String>
}
