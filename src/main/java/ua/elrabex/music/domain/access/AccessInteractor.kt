/*
 * Extends BaseInteractor without adding anything, so it offers only inherited members.
 */
package ua.elrabex.music.domain.access

import ua.elrabex.music.domain.global.BaseInteractor

class AccessInteractor : BaseInteractor() {

}
