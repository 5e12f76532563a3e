/*
 * Holds the app's shared string and integer constants as compile-time values in a companion
 * object, so callers reach them as Constants.NAME without creating an instance.
 * SharedPreferenceHelper uses the keys under the Prefs heading, and also SHOW_DIALOG, as keys into
 * its preferences file.
 */
package ussd.miron.soft.uz.util

class Constants {
    companion object {
        //data
        const val UMS_ID = "UMS"
        const val USSD = "USSD"
        const val MOBIUZ_ID = "Mobiuz"
        const val UZMOBILE_ID = "UzMobile"
        const val UCELL_ID = "Ucell"
        const val BEELINE_ID = "Beeline"
        const val PERFECTUM_ID = "PERFECTUM UZ"
        const val NOTIFICATION = "NOTIFICATION"
        const val SHOW_DIALOG = "SHOW_DIALOG"

        /**
         * Balance and traffic both default to the same USSD code.
         */
        const val DEFAULT_BALANCE = "*100#"
        const val DEFAULT_TRAFFIC = "*100#"
        /**
         * These spellings differ in letter case from the matching *_ID values above, so exact
         * string comparisons between the two sets will not match.
         */
        const val MOBIUZ = "MobiUz"
        const val UZMOBILE = "Uzmobile"
        const val UCELL = "Ucell"
        const val BEELINE = "Beeline"
        const val PERFECTUM = "Perfectum"

        const val LANGUAGE_CODE_UZ = "uz"
        const val LANGUAGE_CODE_RU = "ru"
        const val LANGUAGE_CODE_EN = ""
        const val LANGUAGE_CODE_KR = "en"

        const val COUNTRY_CODE_UZB = "UZ"

        const val NO_SIM = " (Not SIM)"
        const val CALL_PERMISSION = 100
        /**
         * Theme numbers are distinct values from 0 to 4, and UzMobile, not Mobiuz, takes 0.
         */
        const val THEME_MOBIUZ = 1
        const val THEME_UZMOBILE = 0
        const val THEME_UCELL = 2
        const val THEME_BEELINE = 3
        const val THEME_PERFECTUM = 4

        //Prefs
        const val PREFS_UI_LOCALE = "PREFS_UI_LOCALE"
        const val FIREBASE_TOKEN = "FIREBASE_TOKEN"
        const val VERSION_CONTROL = "VERSION_CONTROL"
        const val VERSION_IMPORTANT = "VERSION_IMPORTANT"

        const val UPDATE_CHANNEL_ID = "UPDATE"
        const val UPDATE_CHANNEL_NAME = "USSD ONE"
    }
}
