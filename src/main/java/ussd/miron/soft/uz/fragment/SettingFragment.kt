/*
 * Lets the user choose the app language from three buttons: RU, KR and UZ. Each button stores its
 * choice through the nav-graph-scoped `MainViewModel`, then leaves the screen by clearing the back
 * stack. `loadData` gives all three buttons the current theme's button background.
 */
package ussd.miron.soft.uz.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.navGraphViewModels
import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.model.LanguageData
import ussd.miron.soft.uz.viewmodel.MainViewModel

class SettingFragment : Fragment(R.layout.fragment_setting) {


    /**
     * Shared with the other screens of the nav graph, so a language change here is visible to
     * them.
     */
    private val viewModel : MainViewModel by navGraphViewModels(R.id.nav_graph)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.bt_ru).setOnClickListener {
            viewModel.changeLanguage(LanguageData.RU)
            finish()
        }

        requireView().findViewById<Button>(R.id.bt_kr).setOnClickListener {
            viewModel.changeLanguage(LanguageData.KR)
            finish()
        }

        requireView().findViewById<Button>(R.id.bt_uz).setOnClickListener {
            viewModel.changeLanguage(LanguageData.UZ)
            finish()
        }


        loadData()
    }

    private fun loadData() {
        // Only touches the views while the fragment is attached, because the background comes from
        // the view model's theme.
        if (context != null) {
            requireView().findViewById<Button>(R.id.bt_uz)
                .setBackgroundResource(viewModel.theme.buttonBackground)

            requireView().findViewById<Button>(R.id.bt_kr)
                .setBackgroundResource(viewModel.theme.buttonBackground)

            requireView().findViewById<Button>(R.id.bt_ru)
                .setBackgroundResource(viewModel.theme.buttonBackground)
        }
    }

    private fun finish() {
        // Pop the back stack until nothing is left to pop
        while (fragmentManager?.popBackStackImmediate() == true) {
            fragmentManager?.popBackStack()
        }
    }
}
