/*
 * Feeds a ViewPager2 with one MinutePageFragment per page. Each fragment is created on demand, and
 * the minute list of the matching MinuteListData entry is copied into it.
 */
package ussd.miron.soft.uz.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import ussd.miron.soft.uz.fragment.MinutePageFragment
import ussd.miron.soft.uz.model.MinuteListData

class MinutePagerAdapter(
    fragmentActivity: FragmentActivity,
    private val count: Int,
    private val data: List<MinuteListData>
) : FragmentStateAdapter(fragmentActivity) {

    /**
     * The page count comes from count, not data.size. createFragment indexes data by position, so
     * count must not exceed data.size.
     */
    override fun getItemCount(): Int = count

    override fun createFragment(position: Int): Fragment {

        val fragment = MinutePageFragment()
        fragment.data.addAll(data[position].list)

        return fragment
    }

}
