/*
 * Contract for activity-result handlers: exec reports whether the handler matched the given codes
 * and ran its action.
 */
package ua.elrabex.music.presentation.mvp.global.actions

interface IResultBehaviour {
    fun exec(requestCode: Int, resultCode: Int): Boolean
}
