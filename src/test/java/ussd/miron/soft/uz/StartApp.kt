/*
 * Starts the app into its home screen and prints what each area shows, read from the views and
 * from the activity's view model. Nothing is asserted, so the run fails only if a lookup or an
 * index throws.
 */
package ussd.miron.soft.uz

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.yarolegovich.discretescrollview.DiscreteScrollView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command (`mvn -q test -Dtest=StartApp`): starts the app as the launcher does
 * and prints what the home screen shows. Not one of the tests.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = AppHost.launch()
        val carousel = activity.findViewById<DiscreteScrollView>(R.id.rv_company)
        val carriers = AppHost.viewModel(activity).company.map { it.name }
        println("Screen: ${activity.javaClass.simpleName}, splash closed after its 3 s")
        println("Toolbar title: \"${AppHost.title(activity)}\" (no SIM saved yet)")
        // The modulus maps the carousel's adapter position back onto the carrier list, so a
        // position past its end still names a carrier: with four carriers, position 9 names index
        // 1.
        println("Carousel: ${carriers.joinToString(" | ")}; in the centre: ${carriers[carousel.currentItem % carriers.size]}")
        println("Cards: " + texts(activity.findViewById(R.id.layout_buttons)).joinToString(" | "))
        println("Balance and traffic: " + listOf(R.id.tv_right, R.id.tv_left).joinToString(" | ") { activity.findViewById<TextView>(it).text })
        val menu = activity.findViewById<NavigationView>(R.id.navView).menu
        println("Drawer (${if (activity.findViewById<DrawerLayout>(R.id.drawerLayout).isOpen) "open" else "closed"}): " +
            (0 until menu.size()).joinToString(" | ") { menu.getItem(it).title })
        // When no permission request was made, the safe calls yield null, and null is printed as
        // is.
        println("Permissions asked: " + shadowOf(activity).lastRequestedPermission?.requestedPermissions?.joinToString())
    }

    /**
     * Walks the tree depth-first in child order, so texts come out in layout order. Any other leaf
     * view adds nothing.
     */
    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
