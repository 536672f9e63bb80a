/*
 * Runs the melody text screen. It reads a MelodyModel from the bundle, sends its picture, title
 * and artist to the view, and then loads the lyrics through MelodyTextInteractor. Every view call
 * goes through viewState, so calls made in init, before any view has attached, are queued and
 * replayed later. The two subscriptions are fields so that onDestroy can dispose them and no
 * callback reaches the view state afterwards.
 */
package ua.elrabex.music.presentation.mvp.melody_text

import android.os.Bundle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import moxy.InjectViewState
import ua.elrabex.music.domain.melody_text.MelodyTextInteractor
import ua.elrabex.music.presentation.mvp.global.AbsPresenter
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel

@InjectViewState
class MelodyTextPresenter(bundle: Bundle?) : AbsPresenter<MelodyTextView>() {

    private var disposable: Disposable? = null
    private var savedMelodiesDisposable: Disposable? = null
    private val melodyTextInteractor = MelodyTextInteractor()

    private var melodyModel: MelodyModel

    companion object {
        const val MELODY_BUNDLE_KEY = "melodyBundleKey"
    }

    /**
     * Construction fails here if the bundle is null, if it has no MELODY_BUNDLE_KEY entry, or if
     * the entry is not a MelodyModel, so whoever creates the presenter must put a MelodyModel
     * under that key.
     */
    init {
        if (bundle == null) {
            throw IllegalAccessException("bundle should not be empty")
        }
        melodyModel = bundle.getSerializable(MELODY_BUNDLE_KEY) as MelodyModel

        showMelodyData()
        loadMelodyText()
    }

    public override fun onDestroy() {
        clearDisposable()
        savedMelodiesDisposable?.dispose()
        savedMelodiesDisposable = null

        super.onDestroy()
    }

    private fun showMelodyData() {
        viewState.showMelodyImage(melodyModel.pictureUrl)
        viewState.showMelodyTitle(melodyModel.title)
        viewState.showMelodySinger(melodyModel.artist)
    }

    fun loadMelodyText() {
        // The content layout and the spinner are shown before subscribing. Both callbacks hide the
        // spinner, and any error, whatever its cause, is shown as the no-internet state.
        viewState.showContentState()
        viewState.showLoadingIndicator()

        // melodyLyricsId must not be null, because the !! below throws before any request is made.
        val melodyLyricsId = melodyModel.melodyLyricsId
        disposable = melodyTextInteractor
                .getMelodyText(melodyLyricsId!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ melodyText ->
                    viewState.hideLoadingIndicator()
                    viewState.showMelodyText(melodyText)
                }) { throwable ->
                    viewState.hideLoadingIndicator()
                    viewState.showNoInternetState()
                }

    }

    private fun clearDisposable() {
        if (disposable != null) {
            disposable!!.dispose()
            disposable = null
        }
    }

    fun checkSavedMelodies() {
        // Disposing the previous check first keeps only one subscription alive across repeated
        // calls. The go-to-saved prompt appears only when at least one downloaded melody exists,
        // and errors are ignored.
        savedMelodiesDisposable?.dispose()
        savedMelodiesDisposable = downloadInteractor
                .getAllDownloadedMelodies()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ melodyFiles ->
                    if (!melodyFiles.isEmpty()) {
                        viewState.showGoToSaved()
                    }
                }, SavedMelodiesErrorConsumer)
    }
}
