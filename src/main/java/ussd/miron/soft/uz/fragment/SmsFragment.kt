/*
 * Shows the selected operator's SMS packages as swipeable tabs and lets the user check the balance
 * of the package on screen. loadData reads the operator data from the shared MainViewModel and
 * fills two lists in the same order: tab titles and page data. It then styles the tab bar from the
 * view model's theme and wires a ViewPager2 to the TabLayout. Swiping updates checkSms, the button
 * sends that code to the view model, and the observer on viewModel.checkSms passes each unhandled
 * value to checkPermission with askSlot.
 */
package ussd.miron.soft.uz.fragment

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.adapter.SmsPagerAdapter
import ussd.miron.soft.uz.extension.activity
import ussd.miron.soft.uz.extension.checkPermission
import ussd.miron.soft.uz.model.BeelineData
import ussd.miron.soft.uz.model.CompanyEnum
import ussd.miron.soft.uz.model.MobiUzData
import ussd.miron.soft.uz.model.SmsListData
import ussd.miron.soft.uz.model.USSDData
import ussd.miron.soft.uz.model.UcellData
import ussd.miron.soft.uz.model.UzmobileData
import ussd.miron.soft.uz.viewmodel.MainViewModel

class SmsFragment : Fragment(R.layout.fragment_sms) {

    /**
     * Scoped to nav_graph, so this fragment shares one MainViewModel, with its operator data and
     * theme, with the other screens of that graph.
     */
    private val viewModel: MainViewModel by navGraphViewModels(R.id.nav_graph)

    /**
     * Check code of the page last reported by onPageSelected. It stays empty until a page is
     * selected, and the button sends whatever it holds at click time.
     */
    private var checkSms = ""

    /**
     * Tab titles, kept in the same order as data, so one index gives both a tab's text and its
     * page's entries.
     */
    private val list = ArrayList<String>()
    private val data = ArrayList<SmsListData>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
        requireView().findViewById<Button>(R.id.bt_check_balance).setOnClickListener {
            // The result does not come back here directly. It arrives through the
            // viewModel.checkSms observer that loadData registers.
            viewModel.checkSms(checkSms)
        }
    }

    private fun loadData() {
        // A view made again for a kept instance starts from empty lists, so no page is doubled.
        list.clear()
        data.clear()
        // Each branch casts getCompanyData() to its operator's class, so data of another class
        // throws ClassCastException. Page counts: Uzmobile four (day, month, world, constructor),
        // Ucell three, Beeline two, MobiUz one.
        when (CompanyEnum.getType(viewModel.getCompanyData().type)) {

            CompanyEnum.UZMOBILE -> {
                val uzmobileData = viewModel.getCompanyData() as UzmobileData
                list.addAll(
                    arrayListOf(
                        uzmobileData.sms.day.text,
                        uzmobileData.sms.month.text,
                        uzmobileData.sms.world.text,
                        uzmobileData.sms.constructor.text
                    )
                )
                data.addAll(
                    arrayListOf(
                        uzmobileData.sms.day,
                        uzmobileData.sms.month,
                        uzmobileData.sms.world,
                        uzmobileData.sms.constructor
                    )
                )
            }

            CompanyEnum.MOBIUZ -> {
                val mobiUzData = viewModel.getCompanyData() as MobiUzData
                list.addAll(
                    arrayListOf(
                        mobiUzData.sms.month.text
                    )
                )
                data.addAll(
                    arrayListOf(
                        mobiUzData.sms.month
                    )
                )
            }

            CompanyEnum.UCELL -> {
                val ucellData = viewModel.getCompanyData() as UcellData
                list.addAll(
                    arrayListOf(
                        ucellData.sms.day.text,
                        ucellData.sms.month.text,
                        ucellData.sms.world.text
                    )
                )
                data.addAll(
                    arrayListOf(
                        ucellData.sms.day,
                        ucellData.sms.month,
                        ucellData.sms.world
                    )
                )
            }

            CompanyEnum.BEELINE -> {
                val beelineData = viewModel.getCompanyData() as BeelineData
                list.addAll(
                    arrayListOf(
                        beelineData.sms.day.text,
                        beelineData.sms.month.text
                    )
                )
                data.addAll(
                    arrayListOf(
                        beelineData.sms.day,
                        beelineData.sms.month
                    )
                )
            }
        }

        requireView().findViewById<Button>(R.id.bt_check_balance).setBackgroundResource(
            viewModel.theme.buttonBackground
        )

        // Tied to viewLifecycleOwner, so the observer goes away with the view and each new view
        // gets one fresh observer. A value is acted on only when contentIfNotHandled yields
        // non-null.
        viewModel.checkSms.observe(viewLifecycleOwner, Observer {
            val data = it.contentIfNotHandled
            if (data != null) {
                checkPermission(data, viewModel.askSlot)
            }
        })

        // Context.getColor(int) exists only from API 23, so older devices keep the layout's tab
        // colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireView().findViewById<TabLayout>(R.id.tabLayout)
                .setTabTextColors(
                    requireContext().getColor(viewModel.theme.textPrimaryColor),
                    requireContext().getColor(viewModel.theme.textPrimaryColor)
                )
            requireView().findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(
                requireContext().getColor(
                    viewModel.theme.textPrimaryColor,
                )
            )
        }

        // Up to three tabs share the width equally, and more tabs scroll. Uzmobile's four titles
        // give a scrollable, centered bar, and Ucell's three give a fixed, filled one.
        if (list.size <= 3) {
            requireView().findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_FIXED
            requireView().findViewById<TabLayout>(R.id.tabLayout).tabGravity =
                TabLayout.GRAVITY_FILL
        } else {
            requireView().findViewById<TabLayout>(R.id.tabLayout).tabGravity =
                TabLayout.GRAVITY_CENTER
            requireView().findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_SCROLLABLE
        }
        // The page count passed is list.size, which equals data.size because both lists are filled
        // together.
        val adapter = SmsPagerAdapter(
            activity(),
            list.size,
            data
        )
        requireView().findViewById<ViewPager2>(R.id.vp_intro).adapter = adapter
        // Each tab's title is list[position]. attach() builds the tabs from the adapter assigned
        // just above, so that assignment has to come first.
        TabLayoutMediator(
            requireView().findViewById(R.id.tabLayout),
            requireView().findViewById<ViewPager2>(R.id.vp_intro)
        ) { tab, position ->
            tab.text = list[position]
            requireView().findViewById<ViewPager2>(R.id.vp_intro)
                .setCurrentItem(tab.position, true)
        }.attach()
        requireView().findViewById<ViewPager2>(R.id.vp_intro)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // The index into data matches the page index because data was filled in page
                    // order.
                    checkSms = data[position].checkSms
                }
            })
    }

    private fun finish() {
        findNavController().navigateUp()
    }
}
