/*
 * Gives ViewPager2 one SmsPageFragment per page, each filled with the list from the matching
 * SmsListData entry.
 */
package ussd.miron.soft.uz.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import java.util.ArrayList

import ussd.miron.soft.uz.fragment.SmsPageFragment
import ussd.miron.soft.uz.model.SmsListData

class SmsPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val count: Int,
    private val data: ArrayList<SmsListData>
) :
    FragmentStateAdapter(fragmentActivity) {
    /**
     * The count argument sets the page total, and any position at or past data.size fails in
     * createFragment.
     */
    override fun getItemCount() = count

    override fun createFragment(position: Int): Fragment = SmsPageFragment().apply {
        this.data.addAll(this@SmsPagerAdapter.data[position].list)
    }
}
