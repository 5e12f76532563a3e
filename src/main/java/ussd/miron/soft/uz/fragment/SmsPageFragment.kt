/*
 * Shows one page of SMS packages as a list and dials a package's USSD code once the user confirms
 * it in a dialog. loadData builds a new AdapterSms over data for each view. A click goes through
 * checkPermission: if CALL_PHONE is granted it opens ActiveDialog, otherwise it only asks for the
 * permission.
 */
package ussd.miron.soft.uz.fragment

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.adapter.AdapterSms
import ussd.miron.soft.uz.dialogs.ActiveDialog
import ussd.miron.soft.uz.extension.activity
import ussd.miron.soft.uz.extension.hasPermission
import ussd.miron.soft.uz.extension.sendUssd
import ussd.miron.soft.uz.model.DialogData
import ussd.miron.soft.uz.model.SmsData
import ussd.miron.soft.uz.model.USSDData
import ussd.miron.soft.uz.util.Constants
import ussd.miron.soft.uz.viewmodel.MainViewModel

class SmsPageFragment : Fragment(R.layout.fragment_recycler) {

    private lateinit var adapter: AdapterSms

    private val viewModel: MainViewModel by navGraphViewModels(R.id.nav_graph)

    /**
     * Public so the page's creator can fill it before the view exists. loadData submits this same
     * list to the adapter.
     */
    val data: ArrayList<SmsData> = ArrayList()

    init {
        // The pager hands the entries over only when it creates the page, so the page is kept
        // over a rotation, with them.
        retainInstance = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
    }

    private fun loadData() {
        // Built again for every new view so it binds to that view's RecyclerView. This is also
        // where the lateinit field first gets its value.
        adapter = AdapterSms(object : AdapterSms.ItemInterface {
            override fun itemClick(data: DialogData) {
                checkPermission(data)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager =
            LinearLayoutManager(context)
        adapter.submitList(data)

    }

    private fun checkPermission(data: DialogData) {
        if (hasPermission(activity(), Manifest.permission.CALL_PHONE)) {
            showDialog(data)
        } else {
            // The request goes through the activity, so its result is delivered to the activity's
            // callback with Constants.CALL_PERMISSION, not to this fragment's override, and the
            // clicked item is not reopened.
            ActivityCompat.requestPermissions(
                activity(),
                arrayOf(Manifest.permission.CALL_PHONE),
                Constants.CALL_PERMISSION
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun showDialog(data: DialogData) {
        // The dialog receives viewModel.isActive and the theme alongside the clicked item's data.
        val dialog = ActiveDialog(
            requireContext(),
            data,
            viewModel.isActive,
            viewModel.theme
        )
        dialog.show()
        // The click hides the dialog and then dials data.code on viewModel.simSlot. askSlot is
        // passed through to sendUssd.
        dialog.setOnClickListener {
            dialog.hide()
            sendUssd(
                USSDData(
                    data.code,
                    viewModel.simSlot
                ),
                viewModel.askSlot
            )
        }
    }

    private fun finish() {
        findNavController().navigateUp()
    }
}
