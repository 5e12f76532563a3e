/*
 * Shows the chosen operator's tariffs in a list and, on a tap, confirms the choice in a dialog
 * before dialing the tariff's USSD code. The nav-graph view model supplies the company data, the
 * activation flag, the theme and the SIM-slot settings. Each tap first goes through a CALL_PHONE
 * check, and only when that permission is already held does the dialog open; its button then sends
 * the code.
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
import kotlinx.android.synthetic.main.fragment_tariff.*
import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.adapter.AdapterTariff
import ussd.miron.soft.uz.dialogs.ActiveDialog
import ussd.miron.soft.uz.extension.activity
import ussd.miron.soft.uz.extension.hasPermission
import ussd.miron.soft.uz.extension.sendUssd
import ussd.miron.soft.uz.model.BeelineData
import ussd.miron.soft.uz.model.CompanyEnum
import ussd.miron.soft.uz.model.DialogData
import ussd.miron.soft.uz.model.MobiUzData
import ussd.miron.soft.uz.model.USSDData
import ussd.miron.soft.uz.model.UcellData
import ussd.miron.soft.uz.model.UzmobileData
import ussd.miron.soft.uz.util.Constants
import ussd.miron.soft.uz.viewmodel.MainViewModel

class TariffFragment : Fragment(R.layout.fragment_tariff) {
    private lateinit var adapter: AdapterTariff
    /**
     * Scoped to nav_graph, so every fragment in that graph reads the same company data and
     * settings.
     */
    private val viewModel: MainViewModel by navGraphViewModels(R.id.nav_graph)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
    }

    private fun loadData() {
        // Assigned here, before anything reads it; each row tap hands its DialogData to the
        // permission check.
        adapter = AdapterTariff(object : AdapterTariff.ItemInterface {
            override fun itemClick(data: DialogData) {
                checkPermission(data)
            }
        })
        rv_list.adapter = adapter
        rv_list.layoutManager = LinearLayoutManager(context)
        // The enum found from the type field picks the class to cast to; if the data object's
        // class does not match its type, the cast throws ClassCastException. With no else branch,
        // the when covers each CompanyEnum value.
        val list = when (CompanyEnum.getType(viewModel.getCompanyData().type)) {
            CompanyEnum.UZMOBILE -> (viewModel.getCompanyData() as UzmobileData).tariff
            CompanyEnum.MOBIUZ -> (viewModel.getCompanyData() as MobiUzData).tariff
            CompanyEnum.UCELL -> (viewModel.getCompanyData() as UcellData).tariff
            CompanyEnum.BEELINE -> (viewModel.getCompanyData() as BeelineData).tariff
        }
        adapter.submitList(list)
    }

    private fun checkPermission(data: DialogData) {
        if (hasPermission(activity(), Manifest.permission.CALL_PHONE)) {
            showDialog(data)
        } else {
            // No dialog is shown on this path; since an activity is passed, the result goes to
            // that activity under the Constants.CALL_PERMISSION request code.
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
        // Only forwards to the superclass; nothing here opens the dialog after a grant.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun showDialog(data: DialogData) {
        // context!! throws if the fragment is no longer attached when the tap arrives.
        val dialog = ActiveDialog(context!!, data, viewModel.isActive, viewModel.theme)
        dialog.show()
        // The dialog is hidden first, then the tariff code and the stored SIM slot go to sendUssd
        // together with askSlot.
        dialog.setOnClickListener {
            dialog.hide()
            sendUssd(
                USSDData(data.code, viewModel.simSlot),
                viewModel.askSlot
            )
        }
    }

    private fun finish() {
        findNavController().navigateUp()
    }
}
