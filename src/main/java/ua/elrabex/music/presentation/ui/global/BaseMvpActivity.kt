/*
 * Base activity that attaches its navigator to the application's navigator holder only while
 * resumed and owns a reusable, non-cancelable progress dialog that show() opens and hide() closes.
 */
package ua.elrabex.music.presentation.ui.global

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import moxy.MvpAppCompatActivity
import ru.terrakok.cicerone.Navigator
import ua.elrabex.music.KSApplication
import ua.elrabex.music.R
import ua.elrabex.music.presentation.mvp.global.routing.navigator.BackNavigator

abstract class BaseMvpActivity : MvpAppCompatActivity() {

    private lateinit var progressBar: AlertDialog

    protected var isPlaying: Boolean = false

    protected var isPlaying_: Boolean = false

    protected var playingPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressBar = DialogFactory.progress(this)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Set here and removed in onPause, so navigation commands reach only the foreground
        // activity; subclasses override navigator() to supply a different one.
        KSApplication.navigatorHolder.setNavigator(navigator())
    }

    override fun onPause() {
        super.onPause()
        KSApplication.navigatorHolder.removeNavigator()
    }

    open fun navigator(): Navigator {
        return BackNavigator(this)
    }

    fun show() {
        progressBar.show()
        // The window is sized after show(): width from dialog_width, height wrapping the content.
        progressBar.window?.setLayout(resources.getDimensionPixelSize(R.dimen.dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun hide() {
        progressBar.dismiss()
    }
}
