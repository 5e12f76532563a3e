/*
 * Drives the navigation drawer: each entry is chosen with the drawer open, and the test checks
 * that the drawer closes afterwards and what the entry started. Robolectric renders no frames, so
 * frames steps the drawer's slide in 60 ticks of 16 ms, about one second, after each open and each
 * close. Every assertion on the drawer's state comes after frames, since before it the slide has
 * not moved.
 */
package ussd.miron.soft.uz

import android.content.Intent
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    /** Robolectric draws no frames, and the drawer moves in computeScroll at each frame: call it as a frame would. */
    private fun frames(drawer: DrawerLayout) = repeat(60) {
        drawer.computeScroll()
        AppHost.idle(16)
    }

    @Test
    fun drawerEntriesOpenTheirLinksAndDialogAndCloseTheDrawer() {
        val main = AppHost.startMain()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        val store = "http://play.google.com/store/apps/details?id=ussd.miron.soft.uz"
        // Opens the drawer, checks it is open, picks the item, checks it closed, then returns the
        // first started intent that is not a permission request left from the activity's start.
        fun choose(item: Int): Intent? {
            drawer.openDrawer(GravityCompat.START)
            frames(drawer)
            assertTrue(drawer.isDrawerOpen(GravityCompat.START))
            AppHost.chooseInDrawer(main, item)
            frames(drawer)
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
            return generateSequence { AppHost.nextStarted() }.firstOrNull { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        }
        assertEquals("tg://resolve?domain=example_channel", choose(R.id.nav_telegram)!!.data.toString())
        assertEquals("tg://resolve?domain=example_contact", choose(R.id.nav_contact)!!.data.toString())
        assertEquals("market://details?id=ussd.miron.soft.uz", choose(R.id.nav_rating)!!.data.toString())
        // Sharing wraps the send intent in a chooser; the store link travels as the text extra of
        // the inner intent.
        val share = choose(R.id.nav_share)!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(store, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        // This entry starts no activity; its result is a dialog titled with the about string.
        choose(R.id.nav_about)
        assertEquals(main.getString(R.string.about), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)

        // Back closes an open drawer before it leaves the screen.
        drawer.openDrawer(GravityCompat.START)
        frames(drawer)
        main.onBackPressed()
        frames(drawer)
        // Both parts must be false: the drawer has closed and the activity is not finishing.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START) || main.isFinishing)
    }
}
