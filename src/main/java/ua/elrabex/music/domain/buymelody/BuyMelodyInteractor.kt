/*
 * Sends purchase requests for melodies and loads a melody together with the login state. buyMelody
 * takes the hash emitted by checkLoginAndGetHash and passes it to the repository purchase call. It
 * then trims the text status that comes back and turns it into completion or a typed error.
 */
package ua.elrabex.music.domain.buymelody

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.exceptions.MelodyAlreadyExistException
import ua.elrabex.music.domain.global.exceptions.NoInternetException
import ua.elrabex.music.domain.global.exceptions.NoMoneyException

class BuyMelodyInteractor: BaseInteractor() {

    /**
     * Single.zip subscribes to both sources and emits only after both succeed; an error from
     * either fails the result. The fresh MelodyDataModel holds both values.
     */
    fun loadContent(id: Long): Single<MelodyDataModel> {
        return Single
            .zip(melodyRepository.getMelodyById(id), preferencesRepository.isLogin(), MelodyDataModel())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Login check, then purchase, then status mapping; an error at any stage ends the Completable
     * with that error.
     */
    fun buyMelody(id: String): Completable {
        return checkLoginAndGetHash()
            .flatMap { hash ->
                rbtRepository.buyMelody(hash, id)
            }
            // drop the first and last character of the response
            .map { res -> res.substring(1, res.length - 1) }
            .flatMapCompletable {
                // For example, a response of "SUCCESS" wrapped in one extra character on each side
                // becomes SUCCESS and completes. Any unrecognised status becomes
                // NoInternetException. A response shorter than two characters makes substring
                // throw, and that error reaches the subscriber.
                CompletableSource { cs ->
                    when(it) {
                        "LOW_MONEY" -> cs.onError(NoMoneyException())
                        "SUCCESS" -> cs.onComplete()
                        "ALREADY_EXISTS" -> cs.onError(MelodyAlreadyExistException())
                        else -> cs.onError(NoInternetException())
                    }
                }
            }
            .subscribeOn(Schedulers.io())
    }
}
