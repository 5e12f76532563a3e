/*
 * Switches the app language with the settings screen's buttons and checks three places the choice
 * must reach: a home label, the carrier data in the view model, and the stored preference. choose
 * returns the activity held by AppHost.main after the tap rather than the one passed in, since the
 * change may replace the activity.
 */
package ussd.miron.soft.uz

import android.content.Context
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ussd.miron.soft.uz.model.UzmobileData

@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    private fun choose(main: MainActivity, button: Int): MainActivity {
        AppHost.chooseInDrawer(main, R.id.nav_settings)
        AppHost.tap(main, button)
        return AppHost.main.get()
    }

    /** What the screen and the carrier data say, and the language stored. */
    private fun shown(main: MainActivity) = listOf(
        main.findViewById<TextView>(R.id.tv_minute).text.toString(),
        (AppHost.viewModel(main).getCompanyData() as UzmobileData).net.month.text,
        AppHost.app.getSharedPreferences("USSD", Context.MODE_PRIVATE).getString("PREFS_UI_LOCALE", null)
    )

    @Test
    fun settingsButtonsSwitchScreenAndDataToTheLanguage() {
        var main = AppHost.startMain()
        // Before any choice nothing is stored, so the preference reads null while the default
        // language shows.
        assertEquals(listOf("Daqiqalar", "Oylik paketlar", null), shown(main))
        main = choose(main, R.id.bt_ru)
        assertEquals(listOf("Минуты", "Месячные пакеты", "ru"), shown(main))
        main = choose(main, R.id.bt_kr)
        // The third button stores "en" while the texts show Cyrillic script.
        assertEquals(listOf("Дақиқалар", "Ойлик пакетлар", "en"), shown(main))
        main = choose(main, R.id.bt_uz)
        assertEquals(listOf("Daqiqalar", "Oylik paketlar", "uz"), shown(main))
    }

    @Test
    fun theChosenLanguageHoldsOverARestart() {
        // finish() ends the activity and startMain starts a fresh process, so only the stored
        // preference can carry the language over.
        choose(AppHost.startMain(), R.id.bt_ru).finish()
        assertEquals(listOf("Минуты", "Месячные пакеты", "ru"), shown(AppHost.startMain()))
    }
}
