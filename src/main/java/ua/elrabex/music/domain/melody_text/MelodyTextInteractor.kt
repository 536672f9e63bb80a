/*
 * Fetches a melody's lyrics text by lyrics id on the io scheduler, optionally asking the
 * repository for HTML-encoded text.
 */
package ua.elrabex.music.domain.melody_text

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import ua.elrabex.music.domain.global.BaseInteractor

class MelodyTextInteractor : BaseInteractor() {

    fun getMelodyText(melodyLyricsId: String, withHtmlEncoding: Boolean = false): Single<String> {
        return melodyRepository.getMelodyText(melodyLyricsId, withHtmlEncoding)
                .subscribeOn(Schedulers.io())
    }

}
