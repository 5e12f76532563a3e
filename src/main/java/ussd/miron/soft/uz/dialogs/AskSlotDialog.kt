/*
 * Offers a choice between two SIM slots in an AlertDialog and reports the pick as 0 or 1 through
 * the callback given to setOnClickListener.
 */
package ussd.miron.soft.uz.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import ussd.miron.soft.uz.R

class AskSlotDialog(context: Context) {
    private val dialog: AlertDialog.Builder = AlertDialog.Builder(context);
    private var onClick: ((id: Int) -> Unit)? = null;
    private var d: AlertDialog? = null;

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_ask_slot, null, false);
        dialog.setView(view);
        // Each button hides the dialog first and then calls back; if no callback is set, the click
        // only closes the dialog.
        view.findViewById<TextView>(R.id.bt_sim1).setOnClickListener {
            hide();
            onClick?.invoke(0) ;
        };
        view.findViewById<TextView>(R.id.bt_sim2).setOnClickListener {
            hide();
            onClick?.invoke(1) ;
        };
    }

    fun setOnClickListener( f:(id: Int)->Unit){
        onClick = f;
    }

    fun show(){
        d = dialog.create();
        d?.show();
    }

    fun hide(){
        d?.dismiss();
        d=null;
    }

}
