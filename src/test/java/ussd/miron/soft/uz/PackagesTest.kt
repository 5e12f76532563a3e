/*
 * Tests the paged package screens reached from the internet, minutes, SMS and services cards. Each
 * page holds a list; tabs or a direct pager position choose the page, and the check button dials
 * the check code of the page in view. With the only SIM in slot 0 and the first carrier in view,
 * calls go to slot 0, and swipes move to carriers without a SIM. The setup runs before each test,
 * so each starts from home.
 */
package ussd.miron.soft.uz

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ussd.miron.soft.uz.HomeTest.Companion.assertCall

@RunWith(RobolectricTestRunner::class)
class PackagesTest {
    private lateinit var main: MainActivity

    @Before
    fun start() {
        AppHost.grantPermissions()
        AppHost.insertSims("Uzmobile")
        main = AppHost.startMain()
    }

    /**
     * Looked up on each use because the pager belongs to whichever screen is open.
     */
    private val pager get() = main.findViewById<ViewPager2>(R.id.vp_intro)

    private fun tabs() = main.findViewById<TabLayout>(R.id.tabLayout).let { tabs -> (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() } }

    /**
     * Selecting a tab moves the pager; the second of idling lets the page settle before its list
     * is read.
     */
    private fun selectTab(position: Int) {
        main.findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)!!.select()
        AppHost.idle(1000)
    }

    @Test
    fun internetPagesListDialAndCheckTheShownGroup() {
        AppHost.tap(main, R.id.bt_net)
        assertEquals(6, pager.adapter!!.itemCount)
        // Setting the item directly bypasses the tabs; the check button still follows the page
        // shown, here the fourth.
        pager.currentItem = 3
        AppHost.idle(1000)
        // The list's parent is its page, which also holds the group title.
        val page = AppHost.shownList(main).parent as View
        assertEquals("TAS-IX paketlari", page.findViewById<TextView>(R.id.title).text)
        AppHost.activateEntry(main, 1)
        assertCall(AppHost.nextCall(), "tel:*114*2%23", 0)
        AppHost.tap(main, R.id.bt_check_balance)
        assertCall(AppHost.nextCall(), "tel:*114*0%23", 0)
    }

    /** Opens the screen, selects the tab, dials its entry, then the tab's check code. */
    private fun tabsDialTheSelectedTab(card: Int, tabs: List<String>, tab: Int, entry: Int, entryCall: String, checkCall: String) {
        AppHost.tap(main, card)
        assertEquals(tabs, tabs())
        selectTab(tab)
        AppHost.activateEntry(main, entry)
        // Both calls carry slot 0, where the only SIM is.
        assertCall(AppHost.nextCall(), entryCall, 0)
        AppHost.tap(main, R.id.bt_check_balance)
        assertCall(AppHost.nextCall(), checkCall, 0)
    }

    /**
     * Selects the second of three minute tabs and activates its first entry; the check code
     * follows that tab.
     */
    @Test
    fun minuteTabsListDialAndCheckTheSelectedTab() = tabsDialTheSelectedTab(
        R.id.bt_minute, listOf("Daqiqa paketlari", "Foydali paketlar", "Konstruktor"), 1, 0, "tel:*212*1%23", "tel:*212*0%23"
    )

    /**
     * Selects the third of four SMS tabs and activates its second entry.
     */
    @Test
    fun smsTabsListDialAndCheckTheSelectedTab() = tabsDialTheSelectedTab(
        R.id.bt_sms, listOf("Kunlik SMS", "Oylik SMS", "Xalqaro SMS", "Konstruktor"), 2, 1, "tel:*313*2%23", "tel:*313*0%23"
    )

    @Test
    fun checksDialNothingWithoutASimOfTheCarrier() {
        // Two swipes reach a carrier with no SIM, so each card's check dials nothing.
        AppHost.swipeCarousel(main, 2)
        for (card in listOf(R.id.bt_net, R.id.bt_minute, R.id.bt_sms)) {
            AppHost.tap(main, card)
            AppHost.tap(main, R.id.bt_check_balance)
            assertNull(AppHost.nextCall())
            AppHost.pressBack(main)
        }
    }

    @Test
    fun pagesKeepTheirEntriesOverARotation() {
        // Each card's screen is opened, recreated and measured again; Back after each returns home
        // for the next card.
        val entries = listOf(R.id.bt_net, R.id.bt_minute, R.id.bt_sms, R.id.bt_serves).map { card ->
            AppHost.tap(main, card)
            val before = AppHost.shownList(main).adapter!!.itemCount
            // A rotation makes the activity again, with its screens.
            main = AppHost.main.recreate().get()
            AppHost.idle()
            (before to AppHost.shownList(main).adapter!!.itemCount).also { AppHost.pressBack(main) }
        }
        // Each pair is the entry count before and after; 2 to 2 means the list shown kept both its
        // entries.
        assertEquals(listOf(2 to 2, 2 to 2, 2 to 2, 2 to 2), entries)
    }

    @Test
    fun eachCarrierShowsItsOwnPackageGroups() {
        // Four carriers one swipe apart; for each, the page count of the four cards is read, with
        // Back returning home after each.
        val counts = (0 until 4).map { carrier ->
            if (carrier > 0) AppHost.swipeCarousel(main, 1)
            listOf(R.id.bt_net, R.id.bt_minute, R.id.bt_sms, R.id.bt_serves).map { card ->
                AppHost.tap(main, card)
                pager.adapter!!.itemCount.also {
                    AppHost.pressBack(main)
                }
            }
        }
        // Internet, minutes, SMS, services of Uzmobile, Mobiuz, Ucell, Beeline.
        assertEquals(listOf(listOf(6, 3, 4, 3), listOf(4, 1, 1, 1), listOf(4, 1, 3, 2), listOf(1, 1, 2, 3)), counts)
    }
}
