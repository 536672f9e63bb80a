/*
 * Runs its action whenever the request code matches, whatever the result code. It returns true
 * only in that case.
 */
package ua.elrabex.music.presentation.mvp.global.actions

class IgnoreResultsBehaviour(private val requestCode:Int, private val action: () -> Unit) : IResultBehaviour {
    override fun exec(requestCode: Int, resultCode: Int):Boolean {

        if(this.requestCode == requestCode){
            action()
            return true
        }

        return false
    }
}
