/*
 * Shows the chosen mobile operator's minute packages as tabs over a pager and sends the check code
 * of the open tab. The company data in the view model shared across the navigation graph is split
 * by operator type into tab titles and page entries, which go to the pager adapter. A tab mediator
 * names each tab from the titles. A page callback keeps the selected page's check code, the button
 * passes it to the view model, and the view model's check event is answered with a permission
 * check.
 */
package ussd.miron.soft.uz.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.fragment_minute.*
import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.adapter.MinutePagerAdapter
import ussd.miron.soft.uz.extension.activity
import ussd.miron.soft.uz.extension.checkPermission
import ussd.miron.soft.uz.model.BeelineData
import ussd.miron.soft.uz.model.CompanyEnum
import ussd.miron.soft.uz.model.MinuteListData
import ussd.miron.soft.uz.model.MobiUzData
import ussd.miron.soft.uz.model.UcellData
import ussd.miron.soft.uz.model.UzmobileData
import ussd.miron.soft.uz.viewmodel.MainViewModel

class MinuteFragment : Fragment(R.layout.fragment_minute) {

    private val viewModel: MainViewModel by navGraphViewModels(R.id.nav_graph)
    /**
     * Written only by the page callback and read by the button, so it keeps its last value until
     * another page is selected.
     */
    private var checkMinute = ""
    private val list = arrayListOf<String>()
    /**
     * Entry i belongs to the tab titled list[i], and the page callback relies on that.
     */
    private val data = arrayListOf<MinuteListData>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
        bt_check_balance.setOnClickListener {
            viewModel.checkMinute(checkMinute)
        }
    }

    private fun loadData() {
        // A view made again for a kept instance starts from empty lists, so no page is doubled.
        list.clear()
        data.clear()
        // Each branch casts the company data to its operator's class and fills both lists in step,
        // for example three titles and three entries for UZMOBILE and one of each for the other
        // operators.
        when (CompanyEnum.getType(viewModel.getCompanyData().type)) {
            CompanyEnum.UZMOBILE -> {
                val result = viewModel.getCompanyData() as UzmobileData
                list.addAll(
                    arrayListOf(
                        result.minute.minute.text,
                        result.minute.useful.text,
                        result.minute.constructor.text
                    )
                )
                data.addAll(
                    arrayListOf(
                        result.minute.minute,
                        result.minute.useful,
                        result.minute.constructor
                    )
                )
            }
            CompanyEnum.MOBIUZ -> {
                val result = viewModel.getCompanyData() as MobiUzData
                list.addAll(
                    arrayListOf(
                        result.minute.month.text
                    )
                )
                data.addAll(
                    arrayListOf(
                        result.minute.month
                    )
                )
            }
            CompanyEnum.UCELL -> {
                val result = viewModel.getCompanyData() as UcellData
                list.addAll(
                    arrayListOf(
                        result.minute.minute.text
                    )
                )
                data.addAll(
                    arrayListOf(
                        result.minute.minute
                    )
                )
            }
            CompanyEnum.BEELINE -> {
                val result = viewModel.getCompanyData() as BeelineData
                list.addAll(
                    arrayListOf(
                        result.minute.minute.text
                    )
                )
                data.addAll(
                    arrayListOf(
                        result.minute.minute
                    )
                )
            }
        }
        bt_check_balance.setBackgroundResource(viewModel.theme.buttonBackground)
        // Bound to the view's lifecycle, and only a non-null contentIfNotHandled value is passed
        // to checkPermission.
        viewModel.checkMinute.observe(viewLifecycleOwner, Observer {
            it.contentIfNotHandled?.let { data ->
                checkPermission(data, viewModel.askSlot)
            }
        })
        // Context.getColor(int) needs API 23, so older devices keep the layout's tab colors. Both
        // text states get the same color, so only the indicator marks the selected tab.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tabLayout.setTabTextColors(
                context!!.getColor(viewModel.theme.textPrimaryColor),
                context!!.getColor(viewModel.theme.textPrimaryColor)
            )
            tabLayout.setSelectedTabIndicatorColor(context!!.getColor(viewModel.theme.textPrimaryColor))
        }
        // Up to three titles share the full width. More titles scroll and are centered instead.
        if (list.size <= 3){
            tabLayout.tabMode = TabLayout.MODE_FIXED
            tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        }else{
            tabLayout.tabGravity = TabLayout.GRAVITY_CENTER
            tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        }
        // The page count comes from the titles and the entries come from data, which match because
        // both lists were filled together.
        val adapter = MinutePagerAdapter(this.activity(), list.size, data)
        vp_intro.adapter = adapter
        TabLayoutMediator(
            tabLayout,
            vp_intro
        ) { tab: TabLayout.Tab, position: Int ->
            tab.text = list[position]
            vp_intro.setCurrentItem(
                tab.position,
                true
            )
        }.attach()
        vp_intro.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // data[position] is valid because the pages and the entries have the same count.
                checkMinute = data[position].checkMinute
            }
        })

    }

    private fun finish() = findNavController().navigateUp()
}
