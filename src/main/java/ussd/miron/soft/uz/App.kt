/*
 * Sets up app-wide state at startup and forces the UI language from a stored preference onto
 * resource configurations. onCreate stores the static instance, creates the preference helper and
 * initializes the scroll options. The stored language is applied again on every configuration
 * change. Code that calls applyLocale(context) needs onCreate to have run first, because helper
 * stays null until then.
 */
package ussd.miron.soft.uz

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import ussd.miron.soft.uz.extension.DiscreteScrollViewOptions
import ussd.miron.soft.uz.util.SharedPreferenceHelper
import java.util.Locale

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        setInstance(this)
        helper = SharedPreferenceHelper(this)
        DiscreteScrollViewOptions.init(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // This runs before super, and helper!! throws if onCreate has not set the helper.
        applyLocale(this, helper!!.uiLocale)
        super.onConfigurationChanged(newConfig)
    }

    fun applyLocale(context: Context) {
        applyLocale(context, helper!!.uiLocale)
    }

    private fun applyLocale(context: Context, language: String) {
        userLanguage = language
        // The country "Uz" takes effect only below API 24.
        val locale = Locale(language, "Uz")
        applyLocale(context, locale)
        val applicationContext = context.applicationContext
        // A context whose application context is a different object gets that context's resources
        // updated too.
        if (context !== applicationContext) {
            applyLocale(applicationContext, locale)
        }
    }

    private fun applyLocale(context: Context, locale: Locale) {
        val resources = context.resources

        val configuration = resources.configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and above, userLanguage is parsed as a language tag, so the locale built
            // above is ignored.
            val list = LocaleList.forLanguageTags(userLanguage)
            configuration.setLocales(list)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                configuration.setLocale(locale)
            } else {
                configuration.locale = locale
            }
        }
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
    }

    private var helper: SharedPreferenceHelper? = null

    companion object {
        private var instance: App? = null

        private fun setInstance(app: App) {
            instance = app
        }

        /**
         * Returns null until onCreate has run.
         */
        fun getInstance(): App? {
            return instance
        }
    }

    private var userLanguage: String? = null
}
