/*
 * Empty common base for the app's Moxy fragments; adds no behaviour.
 */
package ua.elrabex.music.presentation.ui.global

import moxy.MvpAppCompatFragment

abstract class BaseMvpFragment: MvpAppCompatFragment() {
}
