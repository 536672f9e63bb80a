/*
 * Declares an interactor subclass that adds no members to BaseInteractor.
 */
package ua.elrabex.music.domain.musicqueue

import ua.elrabex.music.domain.global.BaseInteractor

class MusicQueueInteractor : BaseInteractor()
