/*
 * Checks, for each of the four carriers in turn, that every themed button across the app's screens
 * shows the colour of the current theme's button background and keeps its text readable on it.
 * themedButtons walks through the screens starting from home and returns home after each one, so
 * the carousel swipe for the next carrier always starts from the home content.
 */
package ussd.miron.soft.uz

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.widget.Button
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ButtonsTest {
    /** The colour that a button shows: its background tint where it has one, else its background image's. */
    private fun shownColour(button: Button): Int = ViewCompat.getBackgroundTintList(button)?.getColorForState(button.drawableState, 0)
        ?: (button.background as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) }

    /** The themed buttons: a code's dialog, the check buttons of internet, minutes and SMS, the language buttons. */
    private fun themedButtons(main: MainActivity): List<Button> {
        // The first entry of the code list opens the dialog that holds the themed button; the
        // dialog is dismissed and Back pressed so the next card is tapped from home.
        AppHost.tap(main, R.id.bt_ussd)
        AppHost.tapEntry(main, 0)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val buttons = mutableListOf(dialog.findViewById<Button>(R.id.bt_active))
        dialog.dismiss()
        AppHost.pressBack(main)
        // Each card's screen has its own check button under the same id, so it is read while that
        // screen is open and before Back.
        for (card in listOf(R.id.bt_net, R.id.bt_minute, R.id.bt_sms)) {
            AppHost.tap(main, card)
            buttons += main.findViewById<Button>(R.id.bt_check_balance)
            AppHost.pressBack(main)
        }
        AppHost.chooseInDrawer(main, R.id.nav_settings)
        buttons += listOf(R.id.bt_uz, R.id.bt_ru, R.id.bt_kr).map { main.findViewById<Button>(it) }
        AppHost.pressBack(main)
        return buttons
    }

    @Test
    fun themedButtonsShowTheCarriersColourWithReadableText() {
        AppHost.grantPermissions()
        AppHost.insertSims("Uzmobile", "Mobiuz", "Ucell", "Beeline")
        val main = AppHost.startMain()
        // Carrier 0 is the one shown at start; each later carrier is one swipe to the left of the
        // one before.
        val colours = (0 until 4).map { carrier ->
            if (carrier > 0) AppHost.swipeCarousel(main, 1)
            // The expected colour is the top-left pixel of the theme's button background image,
            // decoded from resources.
            val colour = BitmapFactory.decodeResource(main.resources, AppHost.viewModel(main).theme.buttonBackground).getPixel(0, 0)
            for (button in themedButtons(main)) {
                assertEquals(colour, shownColour(button))
                // 4.5 is the WCAG minimum contrast ratio for normal text, checked against the
                // theme colour rather than the button's own.
                assertTrue(ColorUtils.calculateContrast(button.currentTextColor, colour) >= 4.5)
            }
            colour
        }
        // Four distinct colours show the swipes really changed the theme, rather than one theme
        // passing four times.
        assertEquals(4, colours.distinct().size)
    }
}
