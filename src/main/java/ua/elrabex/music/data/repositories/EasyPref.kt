/*
 * Stores a track counter and a limit-dialog flag in private SharedPreferences and decides from
 * them, together with a stored subscription flag, when the limit dialog is due.
 */
package ua.elrabex.music.data.repositories

import android.content.Context
import android.content.SharedPreferences

class EasyPref(context: Context) {

    private val APP_PREFS_FILE_NAME = "APP_PREFS_FILE_NAME"
    private val LIMIT_TRACK_SHOWN = "LIMIT_TRACK_SHOWN"
    private val TRACK_COUNT = "TRACK_COUNT"
    private val HASH = "HASH"
    private val SUBSCRIPTION_STATUS = "SUBSCRIPTION_STATUS"
    private val preferences: SharedPreferences =
        context.getSharedPreferences(APP_PREFS_FILE_NAME, Context.MODE_PRIVATE)

    fun isDialogLimitedNeed(): Boolean =
        preferences.getBoolean(LIMIT_TRACK_SHOWN, false)
                && ((getTrackCount() - 1) % 5 == 0)
                && !preferences.getBoolean(SUBSCRIPTION_STATUS, false)

    /**
     * The flag uses the count before the increment, so 5 becomes 6 with the flag true and 4
     * becomes 5 with it false. isDialogLimitedNeed then also needs (6 - 1) % 5 == 0, so it fires
     * at counts 1, 6, 11 for users without the subscription flag.
     */
    fun incrementTrackCount() {
        val count = getTrackCount()
        preferences.edit().putInt(TRACK_COUNT, (count + 1)).apply()
        setDialogLimitedNeed((count) % 5 == 0)
    }

    fun setDialogLimitedNeed(isShown: Boolean) {
        preferences.edit().putBoolean(LIMIT_TRACK_SHOWN, isShown).apply()
    }

    fun isSubsribed(): Boolean {
        return preferences.getBoolean(SUBSCRIPTION_STATUS, false)
    }

    private fun getTrackCount(): Int {
        return preferences.getInt(TRACK_COUNT, 0)
    }
}
