/*
 * Starts the inherited periodic update as soon as an instance is constructed.
 */
package ua.elrabex.music.domain.home

import ua.elrabex.music.domain.global.BaseInteractor

class MainInteractor : BaseInteractor() {
    init {
        periodicUpdate.run()
    }
}
