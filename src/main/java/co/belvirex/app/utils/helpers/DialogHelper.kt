/*
 * Builds and shows a Material dialog that stacks an image, a text field for the code and an
 * optional numeric PIN field vertically. It then returns those views with the dialog so callers
 * can read them or dismiss it later.
 */
package co.belvirex.app.utils.helpers

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import co.belvirex.app.R
import co.belvirex.commonui.extensions.themes.ThemeV2Colors
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** The views of an input dialog: a code and, when asked for, a PIN. */
class InputDialogBinding(val dialog: AlertDialog, val codeInput: EditText, val pinInput: EditText?)

object DialogHelper {

    /** Shows a dialog that asks for a code (and a PIN when [pinHint] is given) and hands them to [onInputDialogSubmit]. */
    fun inputDialog(
        context: Context,
        title: String,
        message: String,
        titleColor: String?,
        image: Int,
        hint: String,
        onInputDialogSubmit: (String, String) -> Unit,
        pinHint: String?,
        themeColor: ThemeV2Colors,
    ): InputDialogBinding {
        val codeInput = EditText(context).apply { this.hint = hint; inputType = InputType.TYPE_CLASS_TEXT }
        // The PIN field exists only when pinHint is non-null, and its numeric input type brings up
        // a number keyboard.
        val pinInput = pinHint?.let { EditText(context).apply { this.hint = it; inputType = InputType.TYPE_CLASS_NUMBER } }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // When titleColor is given, it colors the image background. Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse, such as anything that is
            // neither #RRGGBB nor a known color name.
            addView(ImageView(context).apply { setImageResource(image); titleColor?.let { setBackgroundColor(Color.parseColor(it)) } })
            addView(codeInput)
            pinInput?.let { addView(it) }
        }
        val dialog = MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setView(content)
            .setPositiveButton(R.string.dialog_submit) { _, _ -> onInputDialogSubmit(codeInput.text.toString(), pinInput?.text?.toString().orEmpty()) }
            .setNegativeButton(R.string.dialog_cancel, null)
            .show()
        // getButton returns the button only after show, so the recolor must stay after that call.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(themeColor.primaryColor)
        return InputDialogBinding(dialog, codeInput, pinInput)
    }
}
