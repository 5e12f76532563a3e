/*
 * Lists the chosen operator's USSD codes and hands each tap to the checkPermission extension,
 * passing the activation flag, SIM slot, slot-prompt setting and theme from the nav-graph view
 * model. Unlike the tariff screen, no permission request or dialog is built in this fragment; it
 * only fills the list and forwards taps.
 */
package ussd.miron.soft.uz.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_recycler.*
import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.adapter.AdapterUSSD
import ussd.miron.soft.uz.extension.checkPermission
import ussd.miron.soft.uz.model.BeelineData
import ussd.miron.soft.uz.model.CompanyEnum
import ussd.miron.soft.uz.model.DialogData
import ussd.miron.soft.uz.model.MobiUzData
import ussd.miron.soft.uz.model.UcellData
import ussd.miron.soft.uz.model.UzmobileData
import ussd.miron.soft.uz.viewmodel.MainViewModel

class USSDCodeFragment : Fragment(R.layout.fragment_recycler) {
    private lateinit var adapter: AdapterUSSD
    /**
     * Shared across nav_graph, so the company chosen elsewhere in the graph decides which codes
     * appear here.
     */
    private val viewModel: MainViewModel by navGraphViewModels(R.id.nav_graph)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
    }

    private fun loadData() {
        adapter = AdapterUSSD(object : AdapterUSSD.ItemInterface {
            override fun itemClick(data: DialogData) {
                // The settings are read from the view model at tap time, so changes made after the
                // list was built are still used.
                checkPermission(
                    data,
                    viewModel.isActive,
                    viewModel.simSlot,
                    askSlot = viewModel.askSlot,
                    theme = viewModel.theme
                )
            }
        })
        rv_list.adapter = adapter
        rv_list.layoutManager = LinearLayoutManager(context)
        // Same type-to-class dispatch as the tariff screen; a data object whose class does not
        // match its type field throws ClassCastException here.
        val list = when (CompanyEnum.getType(viewModel.getCompanyData().type)) {
            CompanyEnum.UZMOBILE -> (viewModel.getCompanyData() as UzmobileData).ussd
            CompanyEnum.MOBIUZ -> (viewModel.getCompanyData() as MobiUzData).ussd
            CompanyEnum.UCELL -> (viewModel.getCompanyData() as UcellData).ussd
            CompanyEnum.BEELINE -> (viewModel.getCompanyData() as BeelineData).ussd
        }
        adapter.submitList(list)
    }

    private fun finish() {
        findNavController().navigateUp()
    }
}
