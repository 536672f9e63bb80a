/*
 * Gives bottom-sheet menus their own Moxy MvpDelegate, nested under the parent delegate passed to
 * init, which creates and attaches it; the delegate detaches when the dialog leaves the window.
 */
package ua.elrabex.music.presentation.ui.menu

import android.content.Context
import com.rey.material.app.BottomSheetDialog
import moxy.MvpDelegate

abstract class AbsBaseMenu(context: Context) : BottomSheetDialog(context) {

    private var _mvpDelegate: MvpDelegate<AbsBaseMenu>? = null
    private var parentDelegate: MvpDelegate<*>? = null

    open fun init(parentDelegate: MvpDelegate<*>) {
        this.parentDelegate = parentDelegate
        mvpDelegate.onCreate()
        mvpDelegate.onAttach()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mvpDelegate.onDetach()
    }

    /**
     * Built once on first access, and parentDelegate is read only then, so init must assign it
     * before that first access.
     */
    private val mvpDelegate: MvpDelegate<AbsBaseMenu>
        get() {
            if (_mvpDelegate != null) {
                return _mvpDelegate!!
            }
            _mvpDelegate = MvpDelegate(this)
            _mvpDelegate!!.setParentDelegate(parentDelegate, "1")
            return _mvpDelegate!!
        }
}
