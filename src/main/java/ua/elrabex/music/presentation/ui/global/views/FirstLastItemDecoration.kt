package ua.elrabex.music.presentation.ui.global.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * For a horizontal list: adds spacePx before the first item and after the last one, so the row
 * starts and ends with a gap while the items between keep their own spacing.
 */
class FirstLastItemDecoration(private val spacePx: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        if (position == 0) outRect.left = spacePx
        if (position == state.itemCount - 1) outRect.right = spacePx
    }
}
