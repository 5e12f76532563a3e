/*
 * Shows the current company's operator entries in a vertical RecyclerView. When the view is
 * created, it builds an AdapterOperator and fills it from the company data in the shared
 * MainViewModel. The view model is scoped to nav_graph, so this screen reads the same company data
 * and settings as other destinations in that graph. A click hands the chosen DialogData and call
 * flag, plus the view model's isActive, simSlot, askSlot and theme, to checkPermission.
 */
package ussd.miron.soft.uz.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.adapter.AdapterOperator
import ussd.miron.soft.uz.extension.checkPermission
import ussd.miron.soft.uz.model.BeelineData
import ussd.miron.soft.uz.model.CompanyEnum
import ussd.miron.soft.uz.model.DialogData
import ussd.miron.soft.uz.model.MobiUzData
import ussd.miron.soft.uz.model.UcellData
import ussd.miron.soft.uz.model.UzmobileData
import ussd.miron.soft.uz.viewmodel.MainViewModel

class OperatorFragment : Fragment(R.layout.fragment_operator) {
    private lateinit var adapter: AdapterOperator
    private val viewModel: MainViewModel by navGraphViewModels(R.id.nav_graph)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // loadData uses requireView(), so it has to run from here, after the view exists.
        loadData()
    }

    private fun loadData() {
        // A new adapter is built each time the view is created, so it never holds a list from an
        // earlier view.
        adapter = AdapterOperator(object : AdapterOperator.ItemInterface {
            override fun itemClick(data: DialogData, isCall: Boolean) {
                checkPermission(data, viewModel.isActive, viewModel.simSlot, isCall, viewModel.askSlot, viewModel.theme)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(context)
        // The operator list lives in the company-specific data class
        adapter.submitList(
            when (CompanyEnum.getType(viewModel.getCompanyData().type)) {
                // Each branch casts getCompanyData() to the class that matches its type, and a
                // mismatch between type and runtime class throws ClassCastException. The when has
                // no else, which compiles only because it covers every CompanyEnum value.
                CompanyEnum.UZMOBILE -> (viewModel.getCompanyData() as UzmobileData).operator
                CompanyEnum.MOBIUZ -> (viewModel.getCompanyData() as MobiUzData).operator
                CompanyEnum.UCELL -> (viewModel.getCompanyData() as UcellData).operator
                CompanyEnum.BEELINE -> (viewModel.getCompanyData() as BeelineData).operator
            }
        )
    }


    private fun finish() {
        findNavController().navigateUp()
    }
}
