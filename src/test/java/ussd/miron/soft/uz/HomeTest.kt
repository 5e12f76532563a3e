/*
 * Tests the home screen against the carousel of carriers. Swiping changes the shared view model's
 * theme and the toolbar title, recolours the status bar, the toolbar, the drawer header and the
 * labels, and decides which SIM slot the two home actions dial on. Each test grants or withholds
 * permissions and inserts SIMs before it starts MainActivity. assertCall is shared with the list,
 * package and SIM tests.
 */
package ussd.miron.soft.uz

import android.Manifest
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Test
    fun carouselRetitlesAndRethemesForTheCarrierInTheCentre() {
        AppHost.grantPermissions()
        AppHost.insertSims("Ucell")
        val main = AppHost.startMain()
        // The start position is recorded first, so four swipes give five pairs.
        val seen = mutableListOf(AppHost.viewModel(main).theme.id to AppHost.title(main))
        repeat(4) {
            AppHost.swipeCarousel(main, 1)
            seen += AppHost.viewModel(main).theme.id to AppHost.title(main)
        }
        // The fifth pair equals the first because the carousel wraps after its fourth carrier;
        // only the carrier with an inserted SIM says SIM in its title, the rest read Not SIM.
        assertEquals(
            listOf(
                "UzMobile" to "Uzmobile (Not SIM)", "Mobiuz" to "MobiUz (Not SIM)", "Ucell" to "Ucell (SIM)",
                "Beeline" to "Beeline (Not SIM)", "UzMobile" to "Uzmobile (Not SIM)"
            ), seen
        )
        // Back round the other way, to Beeline: its colours everywhere.
        AppHost.swipeCarousel(main, -1)
        assertEquals("Beeline (Not SIM)", AppHost.title(main))
        // The toolbar background is cast to ColorDrawable, so it must be a plain colour for the
        // test to pass.
        val yellow = ContextCompat.getColor(main, R.color.primaryColorYellow)
        assertEquals(yellow, main.window.statusBarColor)
        assertEquals(yellow, (main.findViewById<View>(R.id.toolbar).background as ColorDrawable).color)
        val header = main.findViewById<NavigationView>(R.id.navView).getHeaderView(0)
        assertEquals(main.getString(R.string.beeline_subtitle), header.findViewById<TextView>(R.id.tv_text).text)
        // Beeline's labels take its dark text colour, readable on white.
        assertEquals(ContextCompat.getColor(main, R.color.textSecondaryColorYellow), main.findViewById<TextView>(R.id.tv_net).currentTextColor)
        // One more step back reaches the carrier before it, whose labels take the deep purple
        // colour instead.
        AppHost.swipeCarousel(main, -1)
        assertEquals(ContextCompat.getColor(main, R.color.primaryColorDeepPurple), main.findViewById<TextView>(R.id.tv_net).currentTextColor)
    }

    @Test
    fun balanceAndTrafficDialTheCarrierCodesOnItsSim() {
        AppHost.grantPermissions()
        AppHost.insertSims("Beeline", "Ucell")
        val main = AppHost.startMain()
        // Two swipes from the first position reach the carrier whose SIM is in slot 1; the title
        // shows the slot plus one.
        AppHost.swipeCarousel(main, 2)
        assertEquals("Ucell (SIM 2)", AppHost.title(main))

        AppHost.tap(main, R.id.layout_right)
        // Both calls carry slot 1, the slot of the matching SIM, not slot 0.
        assertCall(AppHost.nextCall(), "tel:*103%23", 1)
        AppHost.tap(main, R.id.layout_left)
        assertCall(AppHost.nextCall(), "tel:*103*1%23", 1)
    }

    @Test
    fun withoutASimOfTheCarrierOrThePermissionTheBalanceAsksThePermission() {
        AppHost.grantPermissions()
        AppHost.insertSims("Ucell")
        val main = AppHost.startMain()
        // At start the carrier in view has no SIM, so even with the permission granted the tap
        // asks for CALL_PHONE instead of calling.
        assertTrue(AppHost.asksPermissionInsteadOfCalling(main) { AppHost.tap(main, R.id.layout_right) })

        // Now the carrier in view has a SIM but the permission is withdrawn; the result must be
        // the same request and no call.
        shadowOf(AppHost.app).denyPermissions(Manifest.permission.CALL_PHONE)
        AppHost.swipeCarousel(main, 2)
        assertTrue(AppHost.asksPermissionInsteadOfCalling(main) { AppHost.tap(main, R.id.layout_right) })
    }

    companion object {
        /**
         * The slot is read from the simSlot extra with -9 as the default, so a call without the
         * extra fails for any expected slot of 0 or more.
         */
        fun assertCall(intent: Intent?, uri: String, slot: Int) {
            assertEquals(Intent.ACTION_CALL, intent!!.action)
            assertEquals(uri, intent.data.toString())
            assertEquals(slot, intent.getIntExtra("simSlot", -9))
        }
    }
}
