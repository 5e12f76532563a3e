/*
 * Shows the `ServesData` entries held in `data` as a list, and dials the USSD code of a tapped
 * entry. A tap first checks the CALL_PHONE permission. If it is granted, an `ActiveDialog` opens,
 * and its click sends the entry's code using the SIM slot and the ask-slot flag from the shared
 * `MainViewModel`. If it is missing, the permission is only requested, and the tapped entry is not
 * kept.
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
import ussd.miron.soft.uz.adapter.AdapterServes
import ussd.miron.soft.uz.dialogs.ActiveDialog
import ussd.miron.soft.uz.extension.activity
import ussd.miron.soft.uz.extension.hasPermission
import ussd.miron.soft.uz.extension.sendUssd
import ussd.miron.soft.uz.model.DialogData
import ussd.miron.soft.uz.model.ServesData
import ussd.miron.soft.uz.model.USSDData
import ussd.miron.soft.uz.util.Constants
import ussd.miron.soft.uz.viewmodel.MainViewModel

class ServesPageFragment : Fragment(R.layout.fragment_recycler) {
    private lateinit var adapter: AdapterServes
    /**
     * Filled by the caller before the view exists, and read only when the view is built, so later
     * changes show up only after the next view creation.
     */
    val data = arrayListOf<ServesData>()

    init {
        // The pager hands the entries over only when it creates the page, so the page is kept
        // over a rotation, with them.
        retainInstance = true
    }
    /**
     * Scoped to the nav graph, so language, theme and SIM settings are shared with the other
     * fragments in that graph.
     */
    private val viewModel: MainViewModel by navGraphViewModels(R.id.nav_graph)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadData()
    }


    private fun loadData() {
        // Rebuilt on each view creation because the old `RecyclerView` goes away with the old
        // view.
        adapter = AdapterServes(object : AdapterServes.ItemInterface {
            override fun itemClick(data: DialogData) {
                checkPermission(data)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager =
            LinearLayoutManager(context)

        adapter.submitList(data)


    }

    /**
     * Without the permission, nothing is dialed for this tap: the request is sent and the user has
     * to tap again after granting it.
     */
    private fun checkPermission(data: DialogData) {
        if (hasPermission(activity(), Manifest.permission.CALL_PHONE)) {
            showDialog(data)
        } else {
            ActivityCompat.requestPermissions(
                activity(),
                arrayOf(Manifest.permission.CALL_PHONE),
                Constants.CALL_PERMISSION
            )

        }
    }


    /**
     * Passes the result straight to super and does nothing with the tapped entry.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun showDialog(data: DialogData) {
        val dialog =
            ActiveDialog(requireContext(), data, viewModel.isActive, viewModel.theme)
        dialog.show()


        // Hides the dialog before dialing, so it is no longer on screen while the USSD request
        // runs.
        dialog.setOnClickListener {
            dialog.hide()
            sendUssd(USSDData(data.code, viewModel.simSlot), viewModel.askSlot)
        }
    }

    private fun finish() {
        findNavController().navigateUp()
    }
}
