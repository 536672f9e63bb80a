/*
 * Shortcuts that make a view visible or gone, taking no layout space.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.view.View

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.makeGone() {
    visibility = View.GONE
}
