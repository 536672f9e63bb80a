/*
 * Shows a list of letter strings as chips. The chip at selectedPosition is drawn blue with white
 * text, and the others are white with black text. Tapping a chip reports its position, moves the
 * selection there and rebinds all rows so the old highlight is cleared. The selection is kept in
 * the adapter rather than in the holders, because holders are recycled across positions.
 */
package ua.elrabex.music.presentation.ui.global.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import ua.elrabex.music.R

class AlphabetRecycleAdapter(
    private val items: List<String>,
    internal val clickListener: (Int) -> Unit): RecyclerView.Adapter<AlphabetRecycleAdapter.ViewHolder>() {

    /**
     * Starts at 0, so the first letter is highlighted before any tap. Assigning it from outside
     * does not redraw any rows until a notify call follows.
     */
    internal var selectedPosition = 0

    inner class ViewHolder(val view: View): RecyclerView.ViewHolder(view) {
        private val alphabetBackgroundView: CardView =
            view.findViewById(R.id.alphabet_background_view)
        private val alphabetTextView: TextView = view.findViewById(R.id.alphabet_text_view)
        private val context: Context = view.context

        fun bind(char: String) {
            // The comparison uses the holder's current adapter position, so it stays correct after
            // rows shift.
            if(selectedPosition == adapterPosition) {
                alphabetBackgroundView.setCardBackgroundColor(
                    ContextCompat.getColor(context, R.color.blue)
                )

                alphabetTextView.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else {
                alphabetBackgroundView.setCardBackgroundColor(
                    ContextCompat.getColor(context, R.color.white)
                )

                alphabetTextView.setTextColor(ContextCompat.getColor(context, R.color.black))
            }

            alphabetTextView.text = char
            // Example: with the selection at 0, tapping the chip at 3 calls the callback with 3,
            // sets the selection to 3 and rebinds everything. Chip 3 turns blue and chip 0 goes
            // back to white. The callback runs before the selection changes, so it can still read
            // the old value.
            view.setOnClickListener {
                clickListener(adapterPosition)
                selectedPosition = adapterPosition
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_alphabet, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
