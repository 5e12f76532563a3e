/*
 * Keeps a single instance that holds the preference key for the scroll transition time, so the
 * companion can read that time from the app's default SharedPreferences. init must run before
 * getTransitionTime or any listener callback, because both dereference instance with !!.
 */
package ussd.miron.soft.uz.extension

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.yarolegovich.discretescrollview.DiscreteScrollView

import java.lang.ref.WeakReference

import ussd.miron.soft.uz.App
import ussd.miron.soft.uz.R

class DiscreteScrollViewOptions private constructor(context: Context) {
    private val KEY_TRANSITION_TIME = context.getString(R.string.pref_key_transition_time)

    /**
     * Holds the scroll view weakly so the preference listener does not keep it alive; once the
     * view is collected, the next change of the key unregisters the listener.
     */
    private class TransitionTimeChangeListener(scrollView: DiscreteScrollView) :
        SharedPreferences.OnSharedPreferenceChangeListener {
        private val scrollView: WeakReference<DiscreteScrollView>

        init {
            this.scrollView = WeakReference<DiscreteScrollView>(scrollView)
        }

        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
            if (key == instance!!.KEY_TRANSITION_TIME) {
                val view: DiscreteScrollView? = scrollView.get()
                if (view != null) {
                    view.setItemTransitionTimeMillis(sharedPreferences.getInt(key, 150))
                } else {
                    sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
                }
            }
        }
    }

    companion object {
        private var instance: DiscreteScrollViewOptions? = null
        fun init(context: Context) {
            instance = DiscreteScrollViewOptions(context)
        }

        fun getTransitionTime(): Int {
            // Falls back to 150 ms when no value is stored under the key.
            return defaultPrefs().getInt(DiscreteScrollViewOptions.instance!!.KEY_TRANSITION_TIME, 150)
        }

        private fun defaultPrefs(): SharedPreferences {
            return PreferenceManager.getDefaultSharedPreferences(App.getInstance())
        }
    }
}
