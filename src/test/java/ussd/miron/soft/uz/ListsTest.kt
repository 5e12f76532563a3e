/*
 * Tests the list screens opened from home and from the drawer: each list shows its entries, and
 * activating one dials its code on the SIM of the carrier in view. Before each test, SIMs of two
 * carriers go into slots 0 and 1 and the first carousel carrier is in view; swipes change the
 * carrier and with it the slot dialled. texts reads the named text views from one row of the list
 * shown.
 */
package ussd.miron.soft.uz

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ussd.miron.soft.uz.HomeTest.Companion.assertCall

@RunWith(RobolectricTestRunner::class)
class ListsTest {
    private lateinit var main: MainActivity

    @Before
    fun start() {
        AppHost.grantPermissions()
        AppHost.insertSims("Beeline", "Uzmobile")
        main = AppHost.startMain()
    }

    /**
     * A row has a view holder only once it is laid out; the !! fails at once if the position is
     * not bound.
     */
    private fun texts(position: Int, vararg ids: Int) =
        AppHost.shownList(main).findViewHolderForAdapterPosition(position)!!.itemView.let { row -> ids.map { row.findViewById<TextView>(it).text.toString() } }

    @Test
    fun ussdCodesListAndDialTheChosenCode() {
        AppHost.tap(main, R.id.bt_ussd)
        assertEquals(3, AppHost.shownList(main).adapter!!.itemCount)
        assertEquals(listOf("*101*1#", "Trafik qoldig'i"), texts(1, R.id.tv_code, R.id.tv_text))
        // Activation opens a dialog titled with the code; its button dials and the dialog then
        // closes.
        val dialog = AppHost.activateEntry(main, 1)
        assertEquals("*101*1#", shadowOf(dialog).title)
        // Slot 1 holds the SIM of the first carousel carrier in this setup.
        assertCall(AppHost.nextCall(), "tel:*101*1%23", 1)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun withoutASimOfTheCarrierNothingIsDialled() {
        // One swipe reaches a carrier with no SIM; then neither the code dialog nor the operator
        // list dials.
        AppHost.swipeCarousel(main, 1)
        AppHost.tap(main, R.id.bt_ussd)
        AppHost.activateEntry(main, 0)
        assertNull(AppHost.nextCall())
        // Back returns home before the drawer opens the operator list.
        main.onBackPressed()
        AppHost.chooseInDrawer(main, R.id.nav_operator)
        AppHost.tapEntry(main, 0)
        assertNull(AppHost.nextCall())
    }

    @Test
    fun tariffsListAndDialTheChosenTariff() {
        AppHost.tap(main, R.id.bt_tariff)
        assertEquals(listOf("Smart", "Oylik to'lov 40 000 so'm"), texts(1, R.id.tv_title, R.id.tv_text))
        AppHost.activateEntry(main, 1)
        assertCall(AppHost.nextCall(), "tel:*510*2%23", 1)
    }

    @Test
    fun servicesTabsListAndDialTheChosenService() {
        // One swipe back reaches the last carousel carrier, whose SIM sits in slot 0.
        AppHost.swipeCarousel(main, -1)
        AppHost.tap(main, R.id.bt_serves)
        assertEquals(listOf("*441*2#", "Qora ro'yxat"), texts(1, R.id.tv_title, R.id.tv_subtitle))
        AppHost.activateEntry(main, 1)
        assertCall(AppHost.nextCall(), "tel:*441*2%23", 0)
    }

    @Test
    fun operatorNumbersFromTheDrawerCallOrDial() {
        AppHost.chooseInDrawer(main, R.id.nav_operator)
        // The first row calls its number on a plain tap; the second row dials its code through the
        // dialog's button.
        assertEquals(listOf("1099", "Operatorga qo'ng'iroq"), texts(0, R.id.tv_code, R.id.tv_text))
        AppHost.tapEntry(main, 0)
        assertCall(AppHost.nextCall(), "tel:1099", 1)
        AppHost.activateEntry(main, 1)
        assertCall(AppHost.nextCall(), "tel:*101*9%23", 1)
    }
}
