/*
 * Shows the mobile-internet packages of the operator chosen in the shared view model as pages of a
 * ViewPager2, and sends a balance check for the page in view. loadData picks the operator's
 * package groups and keeps them in two parallel lists: the titles and the NetListData items. It
 * hands both, with a background drawable, to NetPagerAdapter. A page-change callback copies the
 * selected group's checkNet code into a field, and the button passes that field to
 * viewModel.checkNet. An observer on viewModel.checkNet then sends each event's content to
 * checkPermission together with viewModel.askSlot.
 */
package ussd.miron.soft.uz.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.viewpager2.widget.ViewPager2
import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.adapter.NetPagerAdapter
import ussd.miron.soft.uz.extension.activity
import ussd.miron.soft.uz.extension.checkPermission
import ussd.miron.soft.uz.model.BeelineData
import ussd.miron.soft.uz.model.CompanyEnum
import ussd.miron.soft.uz.model.MobiUzData
import ussd.miron.soft.uz.model.NetListData
import ussd.miron.soft.uz.model.UcellData
import ussd.miron.soft.uz.model.UzmobileData
import ussd.miron.soft.uz.viewmodel.MainViewModel

class NetFragment : Fragment(R.layout.fragment_net) {

    /**
     * Scoped to the nav_graph back-stack entry, so this fragment shares one MainViewModel with
     * NetPageFragment and the other screens of that graph.
     */
    private val viewModel: MainViewModel by navGraphViewModels(R.id.nav_graph)

    /**
     * The code the button sends. It stays empty until the pager reports a selected page and is
     * replaced on every page change.
     */
    private var checkNet = ""
    private var backgroundRes: Int = 0
    /**
     * Holds titles only. Its size tells the adapter how many pages to build, so it must keep the
     * same length and order as data.
     */
    private val list = arrayListOf<String>()
    private val data = arrayListOf<NetListData>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadData()
        requireView().findViewById<Button>(R.id.bt_check_balance).setBackgroundResource(viewModel.theme.buttonBackground)
        requireView().findViewById<Button>(R.id.bt_check_balance).setOnClickListener {
            viewModel.checkNet(checkNet)
        }
    }

    private fun loadData() {
        // A view made again for a kept instance starts from empty lists, so no page is doubled.
        list.clear()
        data.clear()
        // The stored type picks the branch, and each branch casts the same company object to its
        // operator class, so the type and the concrete class must agree or the cast throws. Any
        // other type leaves both lists empty and backgroundRes unchanged, which gives a pager with
        // zero pages.
        when (CompanyEnum.getType(viewModel.getCompanyData().type)) {
            CompanyEnum.UZMOBILE -> {
                backgroundRes = R.drawable.layout_background_blue
                (viewModel.getCompanyData() as UzmobileData).run {
                    list.addAll(
                        arrayListOf(
                            net.month.text,
                            net.day.text,
                            net.night.text,
                            net.tasix.text,
                            net.nonStop.text,
                            net.constructor.text
                        )
                    )
                    // Same order as the titles above, so page i shows list[i] and checks
                    // data[i].checkNet. For example, the third Uzmobile page is the night group.
                    data.addAll(
                        arrayListOf(
                            net.month,
                            net.day,
                            net.night,
                            net.tasix,
                            net.nonStop,
                            net.constructor
                        )
                    )
                }
            }
            CompanyEnum.MOBIUZ -> {
                backgroundRes = R.drawable.layout_background_red
                (viewModel.getCompanyData() as MobiUzData).run {
                    list.addAll(arrayListOf(net.month.text, net.night.text, net.nightDrive.text, net.day.text))
                    data.addAll(
                        arrayListOf(
                            net.month,
                            net.night,
                            net.nightDrive,
                            net.day
                        )
                    )
                }
            }
            CompanyEnum.UCELL -> {
                backgroundRes = R.drawable.layout_background_purple
                (viewModel.getCompanyData() as UcellData).run {
                    list.addAll(arrayListOf(net.month.text, net.week.text, net.day.text, net.night.text))
                    data.addAll(arrayListOf(net.month, net.week, net.day, net.night))
                }
            }
            CompanyEnum.BEELINE -> {
                backgroundRes = R.drawable.layout_background_yellow
                (viewModel.getCompanyData() as BeelineData).run {
                    list.addAll(arrayListOf(net.month.text))
                    data.addAll(arrayListOf(net.month))
                }
            }
            else -> {
            }
        }

        // Tied to viewLifecycleOwner, so the observer ends with this view. Only a non-null
        // contentIfNotHandled reaches checkPermission.
        viewModel.checkNet.observe(viewLifecycleOwner, { event ->
            event.contentIfNotHandled?.let {
                checkPermission(it,viewModel.askSlot)
            }
        })

        // The page count comes from list while the items come from data, which is why the two
        // lists are filled in step.
        val adapter = NetPagerAdapter(activity(), list.size, data, backgroundRes)
        requireView().findViewById<ViewPager2>(R.id.vp_intro).adapter = adapter
        requireView().findViewById<ViewPager2>(R.id.vp_intro).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // position comes from the pager and indexes data directly. With Beeline there is
                // one page, so only position 0 and its month code can be chosen.
                checkNet = data[position].checkNet
            }
        })
    }

    /**
     *  Ekranni yopish
     */
    private fun finish() {
            findNavController().navigateUp()
    }

}
