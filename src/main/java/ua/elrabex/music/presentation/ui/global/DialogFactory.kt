/*
 * Builds the app's alert dialogs from inflated layouts and the shared AlertDialogTheme, wiring
 * button clicks to caller-supplied callbacks. Each method returns a created but unshown dialog, so
 * the caller must call show(). Most buttons close the dialog with cancel() after running their
 * callback, so a cancel listener the caller adds also fires on confirmation; the premium upgrade
 * button is the exception and uses dismiss().
 */
package ua.elrabex.music.presentation.ui.global

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import ua.elrabex.music.R

object DialogFactory {

    /**
     * Has a single OK button; the message goes into the msg view of view_alert_dialog.
     */
    fun simpleDialog(context: Context, text: String): AlertDialog {
        val dialogView: View = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null)
        val field: TextView = dialogView.findViewById(R.id.msg)
        field.text = text
        return AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setView(dialogView)
                .setPositiveButton(R.string.ok) { dialog, _ -> dialog.cancel()}
                .create()
    }

    /**
     * The entered name is passed as typed, so an empty or blank string reaches listener unchanged;
     * Cancel never calls it.
     */
    fun addNewPlaylistDialog(context: Context, listener: (String) -> Unit): AlertDialog {
        val dialogView: View = LayoutInflater.from(context).inflate(R.layout.view_new_playlist, null)
        val name: EditText = dialogView.findViewById(R.id.name)
        return AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setView(dialogView)
                .setPositiveButton(R.string.ok) { dialog, _ -> listener(name.text.toString()); dialog.cancel()}
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel()}
                .create()
    }

    /**
     * Not cancelable, so back presses and outside touches leave it open until it is dismissed in
     * code, as BaseMvpActivity.hide does.
     */
    fun progress(context: Context): AlertDialog {
        return AlertDialog.Builder(context)
                .setView(R.layout.view_loading)
                .setCancelable(false)
                .create()
    }

    /**
     * The yes button runs listener before closing; cancel just closes.
     */
    fun simpleDialogWithChoise(context: Context, text: String, listener: () -> Unit): AlertDialog {
        val dialogView: View = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null)
        val field: TextView = dialogView.findViewById(R.id.msg)
        field.text = text
        return AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setView(dialogView)
                .setPositiveButton(R.string.yes) { dialog, _ -> listener(); dialog.cancel()}
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel()}
                .create()
    }

    fun simpleDialogWithChoiceYesNo(context: Context, text: String, confirmListener: () -> Unit): AlertDialog {
        val dialogView: View = LayoutInflater.from(context).inflate(R.layout.view_simple_dialog, null)
        val field: TextView = dialogView.findViewById(R.id.simple_dialog_title_field)
        field.text = text

        // "Yes" sits on the negative button, which is recoloured once the dialog is shown
        val dialog = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setView(dialogView)
                .setPositiveButton(R.string.no) { dialog, _ -> dialog.cancel()}
                .setNegativeButton(R.string.yes) { dialog, _ -> confirmListener(); dialog.cancel()}
                .create()

        // getButton returns the button only once the dialog's views exist, so the recolouring
        // waits for the show event.
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.default_))
        }
        return dialog
    }

    /**
     * The title view is looked up with an id from common.player.R, while the message uses this
     * module's R. Not cancelable, so only a button closes it. Upgrade runs upgradeListener, then
     * dismisses; cancel closes first and then runs afterCancelListener when one is given.
     */
    fun createPremiumDeniedDialog(context: Context, dialogTitle: String, afterCancelListener: (() -> Unit)? = null,
                                  upgradeListener: () -> Unit): AlertDialog {
        val dialogView: View = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null)
        val titleField: TextView = dialogView.findViewById(common.player.R.id.title)
        val descriptionField: TextView = dialogView.findViewById(R.id.msg)

        titleField.text = dialogTitle
        descriptionField.text = context.getString(R.string.premium_track_dialog_description)

        val dialog = AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton(R.string.premium_track_dialog_button_upgrade) { dialog, _ ->
                    upgradeListener()
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.premium_track_dialog_button_cancel) { dialog, _ ->
                    dialog.cancel()
                    afterCancelListener?.let { it() }
                }

        return dialog.create()
    }
}
