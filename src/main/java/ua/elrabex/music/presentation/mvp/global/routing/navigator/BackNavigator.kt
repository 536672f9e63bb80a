/*
 * Navigator for the given activity that calls addBack once, when it is constructed.
 */
package ua.elrabex.music.presentation.mvp.global.routing.navigator

import ua.elrabex.music.presentation.ui.global.BaseMvpActivity

class BackNavigator(act: BaseMvpActivity) : NavigatorExt(act) {

    init { addBack() }
}
