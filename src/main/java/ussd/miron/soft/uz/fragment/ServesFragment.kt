/*
 * Builds a tabbed pager of service groups for the current company. loadData fills two parallel
 * lists from the company data in the nav_graph-scoped MainViewModel: tab titles in list and
 * ServesListData pages in data, index for index. The company type decides the groups: three for
 * UZMOBILE and BEELINE, one for MOBIUZ and two for UCELL. It then colours the TabLayout from the
 * view model's theme and picks fixed or scrollable tabs by count. Finally it gives
 * ServesPagerAdapter the count and pages, and links the tabs to the pager with TabLayoutMediator.
 */
package ussd.miron.soft.uz.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.adapter.ServesPagerAdapter
import ussd.miron.soft.uz.extension.activity
import ussd.miron.soft.uz.model.BeelineData
import ussd.miron.soft.uz.model.CompanyEnum
import ussd.miron.soft.uz.model.MobiUzData
import ussd.miron.soft.uz.model.ServesListData
import ussd.miron.soft.uz.model.UcellData
import ussd.miron.soft.uz.model.UzmobileData
import ussd.miron.soft.uz.viewmodel.MainViewModel

class ServesFragment : Fragment(R.layout.fragment_serves) {

    private val viewModel: MainViewModel by navGraphViewModels(R.id.nav_graph)


    /**
     * Tab titles, which must keep the same length and order as data, because the mediator reads
     * list[position] for each pager position.
     */
    private val list: ArrayList<String> = ArrayList()
    /**
     * Pages for the pager, where entry i is the group whose title is list[i].
     */
    private val data: ArrayList<ServesListData> = ArrayList()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadData()
    }

    private fun loadData() {
        // A view made again for a kept instance starts from empty lists, so no page is doubled.
        list.clear()
        data.clear()
        // The casts below assume the type field matches the runtime class of getCompanyData(), and
        // a mismatch throws ClassCastException.
        when (CompanyEnum.getType(viewModel.getCompanyData().type)) {
            CompanyEnum.UZMOBILE -> {
                // This local data shadows the field, so the field is reached as this.data in the
                // branch.
                val data = viewModel.getCompanyData() as UzmobileData
                list.addAll(
                    arrayListOf(
                        data.serves.serves.text, data.serves.addServes.text, data.serves.moneyServes.text
                    )
                )
                this.data.addAll(
                    arrayListOf(
                        data.serves.serves, data.serves.addServes, data.serves.moneyServes
                    )
                )
            }
            CompanyEnum.MOBIUZ -> {
                val data = viewModel.getCompanyData() as MobiUzData
                list.addAll(
                    arrayListOf(
                        data.serves.serves.text
                    )
                )
                this.data.addAll(
                    arrayListOf(
                        data.serves.serves
                    )
                )
            }
            CompanyEnum.UCELL -> {
                val data = viewModel.getCompanyData() as UcellData

                list.addAll(
                    arrayListOf(
                        data.serves.serves.text, data.serves.addServes.text
                    )
                )
                this.data.addAll(
                    arrayListOf(
                        data.serves.serves, data.serves.addServes
                    )
                )
            }
            CompanyEnum.BEELINE -> {
                val data = viewModel.getCompanyData() as BeelineData
                list.addAll(
                    arrayListOf(
                        data.serves.serves.text, data.serves.addServes.text, data.serves.moneyServes.text
                    )
                )
                this.data.addAll(
                    arrayListOf(
                        data.serves.serves, data.serves.addServes, data.serves.moneyServes
                    )
                )
            }
        }
        // Context.getColor(int) exists only from API 23, so on older devices the tab colours stay
        // as the layout sets them. Normal and selected text get the same colour, so only the
        // indicator marks the chosen tab.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireView().findViewById<TabLayout>(R.id.tabLayout)
                .setTabTextColors(
                    requireContext().getColor(viewModel.theme.textPrimaryColor),
                    requireContext().getColor(viewModel.theme.textPrimaryColor)
                )
            requireView().findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(requireContext().getColor(viewModel.theme.textPrimaryColor))
        }
        // Few tabs fill the width; more tabs scroll
        if (list.size <= 3) {
            // For example, UCELL adds two titles, so its two tabs are fixed and stretched to fill
            // the width.
            requireView().findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_FIXED
            requireView().findViewById<TabLayout>(R.id.tabLayout).tabGravity = TabLayout.GRAVITY_FILL
        } else {
            requireView().findViewById<TabLayout>(R.id.tabLayout).tabGravity = TabLayout.GRAVITY_CENTER
            requireView().findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_SCROLLABLE
        }
        // Passing list.size as the page count works because list and data grow in step, so the
        // sizes match.
        requireView().findViewById<ViewPager2>(R.id.vp_intro).adapter =
            ServesPagerAdapter(
                activity(),
                list.size,
                data
            )
        // attach() needs the ViewPager2 adapter to be set already, which is why the adapter is
        // assigned first. It then calls this lambda for each tab to set the title from list.
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.tabLayout),
            requireView().findViewById<ViewPager2>(R.id.vp_intro)
        ) { tab, position ->
            tab.text = list[position]
            requireView().findViewById<ViewPager2>(R.id.vp_intro).setCurrentItem(tab.position, true)
        }.attach()

        requireView().findViewById<ViewPager2>(R.id.vp_intro)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(pos: Int) {
                    super.onPageSelected(pos)
                }
            })
    }


    private fun finish() {
        findNavController().navigateUp()
    }

}
