/*
 * Serves as the base for the list adapters. It keeps a fixed collection, and the size of that
 * collection gives the item count and the empty flags. It inflates each row from the layout id
 * that a subclass returns from resource(), then hands the view to the subclass's create().
 * Subclasses do the binding.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import ua.elrabex.music.R
import ua.elrabex.music.presentation.utils.AppUtils

abstract class AbsBaseAdapter<M, T: RecyclerView.ViewHolder>(
    private val items: Collection<M>
) : RecyclerView.Adapter<T>() {

    override fun getItemCount() = items.size

    val isNotEmpty: Boolean
        get() = !isEmpty

    val isEmpty: Boolean
        get() = items.isEmpty()

    @LayoutRes
    abstract fun resource(): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T {
        val view = LayoutInflater.from(parent.context).inflate(resource(), parent, false)
        return create(view)
    }

    abstract fun create(view: View): T

    fun getTracksCount(view: View, count: Int): CharSequence {
        // The count is used twice: as the quantity that picks the plural form and as the format
        // argument. So 3 selects the form for 3 and puts 3 into it.
        return getResources(view).getQuantityString(R.plurals.tracks_count, count, count)
    }

    fun getResources(view: View): Resources = view.resources

    fun setupPlaceholder(image: View) = AppUtils.setupPlaceholder(image)
}
