/*
 * Wraps an AlertDialog that shows a title, a description and a themed action button inflated from
 * dialog_active. The builder is set up once in init. Each show call creates and displays a fresh
 * dialog, and hide dismisses it and drops the reference. Pressing the action button runs the
 * callback from setOnClickListener, but only when the dialog was built as active.
 */
package ussd.miron.soft.uz.dialogs

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.widget.Button

import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.model.DialogData
import ussd.miron.soft.uz.model.Theme

class ActiveDialog(context: Context, data: DialogData, isActive: Boolean, theme: Theme) {
    private val dialog: AlertDialog.Builder = AlertDialog.Builder(context)

    private var onClick: (() -> Unit)? = null

    private var d: AlertDialog? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_active, null, false)
        view.findViewById<Button>(R.id.bt_active).setBackgroundResource(theme.buttonBackground)
        // From API 23 the text color comes from the theme resource; below that, only the Beeline
        // theme is recolored, to black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.findViewById<Button>(R.id.bt_active)
                .setTextColor(context.getColor(theme.textSecondaryColor))
        } else {
            if (theme.id == "Beeline") {
                view.findViewById<Button>(R.id.bt_active)
                    .setTextColor(Color.BLACK)
            }
        }
        dialog.setView(view)
        dialog.setTitle(data.title)
        dialog.setMessage(data.description)
        dialog.setPositiveButton(R.string.callback) { _, _ -> }
        view.findViewById<Button>(R.id.bt_active).setOnClickListener {
            if (isActive) {
                onClick?.invoke()
            }
        }
    }

    fun setOnClickListener(f: () -> Unit) {
        onClick = f
    }

    fun show() {
        d = dialog.create()
        d?.show()
    }

    fun hide() {
        d?.dismiss()
        d = null
    }
}
