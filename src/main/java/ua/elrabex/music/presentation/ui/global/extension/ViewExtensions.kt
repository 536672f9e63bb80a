package ua.elrabex.music.presentation.ui.global.extension

import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

/**
 * Clicks closer than this to the last handled click of the same view are ignored.
 */
private const val CLICK_DELAY_MS = 500L

/**
 * Sets a click listener that ignores repeated taps: a click within CLICK_DELAY_MS of the last
 * handled one does nothing, so a double tap opens a screen or starts an action once.
 */
fun View.setDelayedClick(action: () -> Unit) {
    var lastClickTime = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime == 0L || now - lastClickTime >= CLICK_DELAY_MS) {
            lastClickTime = now
            action()
        }
    }
}

/**
 * Calls afterTextChanged with the whole new text after every edit.
 */
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable?) {
            afterTextChanged.invoke(editable.toString())
        }
    })
}
