/*
 * Declares an interactor subclass that adds no members to BaseInteractor.
 */
package ua.elrabex.music.domain.player

import ua.elrabex.music.domain.global.BaseInteractor

class PlayerInteractor : BaseInteractor()
