/*
 * Feeds a ViewPager2 with NetPageFragment pages. Each new fragment gets the list and text of the
 * matching NetListData entry, plus one background resource shared by every page.
 */
package ussd.miron.soft.uz.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import ussd.miron.soft.uz.fragment.NetPageFragment
import ussd.miron.soft.uz.model.NetListData

class NetPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val count: Int,
    private val data: List<NetListData>,
    private val backgroundRes: Int
) : FragmentStateAdapter(fragmentActivity) {

    /**
     * The page total is set by count, not data.size, so data[position] must exist for every page
     * up to count.
     */
    override fun getItemCount(): Int = count

    override fun createFragment(position: Int): Fragment {
        val fragment = NetPageFragment()
        fragment.data.addAll(data[position].list)
        fragment.text = data[position].text
        fragment.backgroundRes=backgroundRes

        return fragment
    }

}
