/*
 * Follows the launch path through AppHost in three steps. The launcher opens the full-screen
 * splash, which is still open after idling. Finishing the splash yields the intent for
 * MainActivity, and starting that intent shows the home fragment with the four carriers in order.
 */
package ussd.miron.soft.uz

import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ussd.miron.soft.uz.fragment.MainFragment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherOpensFullScreenSplashThenMainActivityOnTheHomeScreen() {
        val splash = AppHost.openLauncher()
        assertTrue(splash is SplashActivity)
        assertTrue(splash.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        AppHost.idle()
        assertFalse(splash.isFinishing)

        val next = AppHost.finishSplash(splash)
        // The splash is finished, so back from MainActivity does not return to it.
        assertTrue(splash.isFinishing)
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val main = AppHost.startMain(next)
        // The home fragment sits two levels down: it is the primary navigation fragment of the
        // child manager of the activity's own primary navigation fragment, so both levels must be
        // set.
        val home = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment
        assertTrue(home is MainFragment && home.isResumed)
        assertEquals(listOf("Uzmobile", "Mobiuz", "Ucell", "Beeline"), AppHost.viewModel(main).company.map { it.name })
    }
}
