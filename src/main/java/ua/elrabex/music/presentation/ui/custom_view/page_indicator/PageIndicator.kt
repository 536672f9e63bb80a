package ua.elrabex.music.presentation.ui.custom_view.page_indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of dots, one per page of the attached RecyclerView, centred in the view; the dot of the
 * page on screen is drawn filled, the others faded.
 */
class PageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val radius = 4 * density
    private val spacing = 12 * density

    private val activePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x21, 0x96, 0xF3) }
    private val inactivePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }

    private var count = 0
    private var current = 0

    /**
     * Takes the page count from the list's adapter and follows the page shown as the list
     * scrolls. The list needs a LinearLayoutManager for the current page to be known.
     */
    fun attachToRecyclerView(recyclerView: RecyclerView) {
        count = recyclerView.adapter?.itemCount ?: 0
        current = 0
        recyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                count = recyclerView.adapter?.itemCount ?: 0
                invalidate()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                if (position != RecyclerView.NO_POSITION && position != current) {
                    current = position
                    invalidate()
                }
            }
        })
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (count <= 0) return
        val rowWidth = (count - 1) * spacing
        val startX = (width - rowWidth) / 2f
        val y = height / 2f
        for (i in 0 until count) {
            canvas.drawCircle(startX + i * spacing, y, radius, if (i == current) activePaint else inactivePaint)
        }
    }
}
