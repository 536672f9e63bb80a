/*
 * Hands out the four placeholder colours in a fixed rotation driven by a shared counter.
 */
package ua.elrabex.music.presentation.ui.global

import android.content.Context
import androidx.core.content.ContextCompat
import ua.elrabex.music.R

object RandomColorManager {
    private val colors = arrayListOf(R.color.ph_1,R.color.ph_2,R.color.ph_3, R.color.ph_4)

    var count = 0

    fun getRandomColor(context:Context): Int{
        // Incrementing first means the first call yields ph_2, then ph_3, ph_4 and ph_1, and then
        // the cycle repeats.
        count ++
        return when(count % 4){
            0 -> ContextCompat.getColor(context,colors[0])
            1 -> ContextCompat.getColor(context,colors[1])
            2 -> ContextCompat.getColor(context,colors[2])
            3 -> ContextCompat.getColor(context,colors[3])
            else -> ContextCompat.getColor(context,colors[0])
        }
    }
}
