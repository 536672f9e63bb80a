package ua.elrabex.music.presentation.mvp.global.actions

import android.app.Activity

/**
 * Result handlers of a presenter, keyed by request code (and result code). Each add returns this
 * list, so the handlers are chained. apply runs the first handler, in the order added, that
 * matches; the others are not asked.
 */
class ActivityResults {

    private val behaviours = ArrayList<IResultBehaviour>()

    fun addCommand(requestCode: Int, resultCode: Int, action: () -> Unit): ActivityResults {
        behaviours.add(ResultBehaviour(requestCode, resultCode, action))
        return this
    }

    fun addCommandResultOk(requestCode: Int, action: () -> Unit): ActivityResults =
            addCommand(requestCode, Activity.RESULT_OK, action)

    fun addCommandResultCanceled(requestCode: Int, action: () -> Unit): ActivityResults =
            addCommand(requestCode, Activity.RESULT_CANCELED, action)

    /**
     * Runs the action whatever result code the screen returns.
     */
    fun addCommandIgnoreResult(requestCode: Int, action: () -> Unit): ActivityResults {
        behaviours.add(IgnoreResultsBehaviour(requestCode, action))
        return this
    }

    /**
     * Returns true when a handler matched.
     */
    fun apply(requestCode: Int, resultCode: Int): Boolean {
        for (behaviour in behaviours) {
            if (behaviour.exec(requestCode, resultCode)) return true
        }
        return false
    }
}
