/*
 * Shows one page of the internet-package pager: the NetData entries in data, filled in from
 * outside, listed in a RecyclerView under the title in text. Tapping an entry first checks for
 * CALL_PHONE. If the permission is granted, an ActiveDialog shows the entry, and clicking it hides
 * the dialog and sends the entry's USSD code with the view model's SIM slot and ask-slot setting.
 * If it is not granted, the permission is requested and that tap ends there.
 */
package ussd.miron.soft.uz.fragment

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.adapter.AdapterNet
import ussd.miron.soft.uz.dialogs.ActiveDialog
import ussd.miron.soft.uz.extension.activity
import ussd.miron.soft.uz.extension.hasPermission
import ussd.miron.soft.uz.extension.sendUssd
import ussd.miron.soft.uz.model.DialogData
import ussd.miron.soft.uz.model.NetData
import ussd.miron.soft.uz.model.USSDCodeData
import ussd.miron.soft.uz.model.USSDData
import ussd.miron.soft.uz.util.Constants
import ussd.miron.soft.uz.viewmodel.MainViewModel

class NetPageFragment : Fragment(R.layout.fragment_net_recycler) {

    private val viewModel: MainViewModel by navGraphViewModels(R.id.nav_graph)

    /**
     * Public so the page's creator can fill it; its order is the order of the rows.
     */
    val data = arrayListOf<NetData>()
    private lateinit var adapter: AdapterNet
    var backgroundRes: Int = 0
    var text: String = ""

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

        requireView().findViewById<TextView>(R.id.title).text = text
        // Context.getColor(int) exists only from API 23, so on older devices the title and divider
        // keep their layout colors. Both calls go through context?, so a detached fragment skips
        // the tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.context?.getColor(USSDCodeData.color)?.let {
                requireView().findViewById<TextView>(R.id.title).setTextColor(it)
            }
            this.context?.getColor(USSDCodeData.color)?.let {
                requireView().findViewById<View>(R.id.line).setBackgroundColor(it)
            }
        }

        // Row taps come back here through ItemInterface, and backgroundRes is passed on to the
        // adapter.
        adapter = AdapterNet(object : AdapterNet.ItemInterface {
            override fun itemClick(item: DialogData) {
                checkPermission(item)
            }
        }, backgroundRes)
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(context)
        adapter.submitList(data)
    }

    /**
     *  Ekranni yopish
     */
    private fun finish() {
            findNavController().navigateUp()
    }

    private fun checkPermission(item: DialogData) {
        when {
            // The permission is checked on every tap, so one granted later takes effect on the
            // next tap.
            hasPermission(activity(), Manifest.permission.CALL_PHONE) -> {
                showDialog(item)
            }
            else -> {
                // The request is made through the activity with Constants.CALL_PERMISSION. The
                // tapped item is not kept, so granting the permission does not open the dialog by
                // itself; the user taps again.
                ActivityCompat.requestPermissions(
                    activity(),
                    arrayOf(Manifest.permission.CALL_PHONE),
                    Constants.CALL_PERMISSION
                )
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun showDialog(item: DialogData) {
        // Needs an attached fragment, because context!! throws when there is none.
        val dialog = ActiveDialog(
            context!!,
            item,
            viewModel.isActive,
            viewModel.theme
        )

        dialog.show()

        // Set after show(). On click the dialog is hidden before the USSD request goes out with
        // the tapped item's code.
        dialog.setOnClickListener {
            dialog.hide()
            sendUssd(USSDData(item.code, viewModel.simSlot), viewModel.askSlot)
        }
    }
}
