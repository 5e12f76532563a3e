/*
 * Lists one operator's minute entries in a recycler view and dials the chosen entry's code. data
 * must be filled before the view is created, because each view creation builds a new adapter and
 * submits the list. Tapping an item checks the call permission and then either opens a
 * confirmation dialog or asks the activity for the permission.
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
import kotlinx.android.synthetic.main.fragment_recycler.*
import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.adapter.AdapterMinute
import ussd.miron.soft.uz.dialogs.ActiveDialog
import ussd.miron.soft.uz.extension.activity
import ussd.miron.soft.uz.extension.hasPermission
import ussd.miron.soft.uz.extension.sendUssd
import ussd.miron.soft.uz.model.DialogData
import ussd.miron.soft.uz.model.MinuteData
import ussd.miron.soft.uz.model.USSDData
import ussd.miron.soft.uz.util.Constants
import ussd.miron.soft.uz.viewmodel.MainViewModel

class MinutePageFragment : Fragment(R.layout.fragment_recycler) {

    private lateinit var adapter: AdapterMinute
    private val viewModel: MainViewModel by navGraphViewModels(R.id.nav_graph)
    /**
     * Filled from outside when the page is made, and submitted as it is each time the view is
     * created.
     */
    val data = arrayListOf<MinuteData>()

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
        adapter = AdapterMinute(object : AdapterMinute.ItemInterface {
            override fun itemClick(data: DialogData) = checkPermission(data)
        })
        rv_list.adapter = adapter
        rv_list.layoutManager = LinearLayoutManager(context)
        adapter.submitList(this.data)
    }

    /**
     * Without the permission, a tap only sends the request. After a grant nothing reopens the
     * dialog, so the item must be tapped again.
     */
    private fun checkPermission(data: DialogData) {
        if (hasPermission(this.activity(),
                Manifest.permission.CALL_PHONE)
        ) {
            showDialog(data)
        } else {
            ActivityCompat.requestPermissions(
                this.activity(), arrayOf(Manifest.permission.CALL_PHONE),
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
        // The dialog gets the view model's active flag and theme. Its button hides the dialog and
        // sends the item's code on the view model's SIM slot, passing the ask-slot option along.
        val dialog =
            ActiveDialog(context!!, data, viewModel.isActive, viewModel.theme)
        dialog.show()
        dialog.setOnClickListener {
            dialog.hide()
            this.sendUssd(USSDData(data.code, viewModel.simSlot), viewModel.askSlot)
        }
    }


    private fun finish() = findNavController().navigateUp()
}
