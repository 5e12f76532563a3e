/*
 * Builds one ServesPageFragment per ViewPager2 page and copies that page's entry list into the
 * fragment.
 */
package ussd.miron.soft.uz.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import ussd.miron.soft.uz.fragment.ServesPageFragment
import ussd.miron.soft.uz.model.ServesListData

class ServesPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val count: Int,
    private val data: List<ServesListData>
) :
    FragmentStateAdapter(fragmentActivity) {
    /**
     * Uses the passed count, not data.size, so a count above data.size makes createFragment index
     * out of bounds.
     */
    override fun getItemCount() = count

    override fun createFragment(position: Int): Fragment = ServesPageFragment().apply {
        this.data.addAll(this@ServesPagerAdapter.data[position].list)
    }
}
