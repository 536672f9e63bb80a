/*
 * Runs its action only when the request code and the result code both equal the stored values,
 * returning true then and false otherwise.
 */
package ua.elrabex.music.presentation.mvp.global.actions

class ResultBehaviour(private val requestCode:Int, private val resultCode:Int, private val action: () -> Unit) : IResultBehaviour {
    override fun exec(requestCode: Int, resultCode: Int):Boolean {

        if(this.requestCode == requestCode && this.resultCode == resultCode){
            action()
            return true
        }
        return false
    }
}
