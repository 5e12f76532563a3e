/*
 * Extensions for fragments, strings and lists, plus the flow that dials USSD codes or numbers
 * through ACTION_CALL intents. Both checkPermission overloads dial only when CALL_PHONE is already
 * granted; otherwise they request it under Constants.CALL_PERMISSION and send nothing. The
 * DialogData overload either calls directly or first shows an ActiveDialog whose button sends the
 * code. Either path can show AskSlotDialog, and the chosen slot goes into the simSlot extra on API
 * 22 and above.
 */
package ussd.miron.soft.uz.extension

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import java.net.URLDecoder
import java.net.URLEncoder

import ussd.miron.soft.uz.MainActivity
import ussd.miron.soft.uz.dialogs.ActiveDialog
import ussd.miron.soft.uz.dialogs.AskSlotDialog
import ussd.miron.soft.uz.model.DialogData
import ussd.miron.soft.uz.model.Theme
import ussd.miron.soft.uz.model.USSDData
import ussd.miron.soft.uz.util.Constants

fun Fragment.hideKeyboard() {
    // When a view has focus, hides the keyboard using this fragment's view token; otherwise sets
    // the window's soft input mode to always hidden. Does nothing when the fragment is detached.
    activity?.let {
        // Check if some view has focus:
        if (it.currentFocus != null) {
            val imm =
                it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                view?.windowToken,
                0
            )
        } else {

            // Or hide the keyboard:
            it.window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            )
        }

    }
}

fun String.urlEncode(): String = URLEncoder.encode(this, "utf8")

fun String.urlDecode(): String = URLDecoder.decode(this, "utf8")

fun View.getString(@StringRes id: Int, vararg formatArg: String): String = context.resources
    .getString(id, *formatArg)

/**
 * Casts the host activity, so it throws if the fragment is detached or hosted by another activity
 * type.
 */
fun Fragment.activity(): MainActivity = activity as MainActivity

/**
 * Adds the tel: scheme unless it is already there and percent-encodes each '#', so "*100#" becomes
 * tel:*100%23. Without this, '#' would be read as the start of a URI fragment.
 */
fun ussdToCallableUri(ussd: String): Uri {
    var uriString = ""
    if (!ussd.startsWith("tel:"))
        uriString += "tel:"

    for (c in ussd.toCharArray()) {
        if (c == '#')
            uriString += Uri.encode("#")
        else
            uriString += c
    }
    return Uri.parse(uriString)
}

fun hasPermission(context: Context, permission: String): Boolean =
    try {
        ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    } catch (e: Throwable) {
        false
    }

fun Fragment.sendUssd(data: USSDData, askSlot: Boolean) {
    // With askSlot, the slot chosen in the dialog replaces data.slot.
    if (askSlot) {
        val dialog = AskSlotDialog(this.context!!);
        dialog.show();
        dialog.setOnClickListener { slot ->
            dialog.hide();
            val intent = Intent(Intent.ACTION_CALL, ussdToCallableUri(data.code));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                intent.putExtra("simSlot", slot);
            startActivity(intent);
        };
    } else {
        val intent = Intent(Intent.ACTION_CALL, ussdToCallableUri(data.code));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            intent.putExtra("simSlot", data.slot);
        startActivity(intent);
    }
}

fun Fragment.call(data: USSDData, askSlot: Boolean) {
    if (askSlot) {
        val dialog = AskSlotDialog(this.context!!);
        dialog.show();
        dialog.setOnClickListener { slot ->
            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.code));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                intent.putExtra("simSlot", slot);
            startActivity(intent);
        };
    } else {
        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + data.code));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            intent.putExtra("simSlot", data.slot);
        startActivity(intent);
    }
}

fun Fragment.checkPermission(data: USSDData, askSlot: Boolean) {
    // Without the permission nothing is sent here, and the request result goes to the activity.
    if (hasPermission(this.activity(), Manifest.permission.CALL_PHONE)) {
        sendUssd(data, askSlot);
    } else {
        ActivityCompat.requestPermissions(
            activity(),
            arrayOf(Manifest.permission.CALL_PHONE),
            Constants.CALL_PERMISSION
        )
    }
}

private fun Fragment.showDialog(
    data: DialogData,
    isActive: Boolean,
    simSlot: Int,
    askSlot: Boolean,
    theme: Theme
) {
    val dialog = ActiveDialog(this.context!!, data, isActive, theme);
    dialog.show();
    // The action button first dismisses the dialog, then sends with the given slot or, under
    // askSlot, with the slot picked next.
    dialog.setOnClickListener() {
        dialog.hide();
        sendUssd(USSDData(data.code, simSlot), askSlot);
    }
}

fun Fragment.checkPermission(
    data: DialogData,
    isActive: Boolean,
    simSlot: Int,
    isCall: Boolean = false,
    askSlot: Boolean,
    theme: Theme
) {
    if (hasPermission(this.activity(), Manifest.permission.CALL_PHONE)) {
        // A direct call needs a known slot, so when isCall is true and simSlot is -1 nothing
        // happens.
        if (isCall && simSlot != -1)
            call(USSDData(data.code, simSlot), askSlot)
        else if (!isCall)
            showDialog(data, isActive, simSlot, askSlot, theme);
    } else {
        ActivityCompat.requestPermissions(
            this.activity(),
            arrayOf(Manifest.permission.CALL_PHONE),
            Constants.CALL_PERMISSION
        )
    }
}

/**
 * Returns the result of addAll, which is false when values is empty even though the list was still
 * cleared.
 */
fun <E> ArrayList<E>.clearAndAddAll(values: Collection<E>): Boolean {
    clear()
    return addAll(values)
}

fun <E> ArrayList<E>.clearAndAdd(value: E): Boolean {
    clear()
    return add(value);
}
