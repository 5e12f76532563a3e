/*
 * Wraps one private SharedPreferences file named "USSD" with typed getters and setters for the UI
 * locale, a Firebase token, two version numbers and a dialog flag. Every write goes through
 * apply(), so it is queued asynchronously, yet a read made right after still sees the new value in
 * memory. Each getter supplies its own default when the key is absent.
 */
package ussd.miron.soft.uz.util

import android.content.Context

class SharedPreferenceHelper(context: Context) {

    private val name = "USSD"
    private val sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Falls back to Uzbek both when the key is missing and when getString returns null.
     */
    var uiLocale: String
        get() = sharedPreferences.getString(Constants.PREFS_UI_LOCALE, Constants.LANGUAGE_CODE_UZ) ?: Constants.LANGUAGE_CODE_UZ
        set(value) = sharedPreferences.edit().putString(Constants.PREFS_UI_LOCALE, value).apply()

    fun saveFirebaseToken(token:String){
        sharedPreferences.edit().putString(Constants.FIREBASE_TOKEN, token).apply()
    }

    fun getFirebaseToken():String{
        return sharedPreferences.getString(Constants.FIREBASE_TOKEN, "")?:""
    }

    /**
     * Returns 1 when unset, while getVersionImportant returns 0.
     */
    fun getVersionControl():Int{
        return sharedPreferences.getInt(Constants.VERSION_CONTROL,1)
    }

    fun setVersionControl(version:Int){
        sharedPreferences.edit().putInt(Constants.VERSION_CONTROL,version).apply()
    }

    fun getVersionImportant():Int{
        return sharedPreferences.getInt(Constants.VERSION_IMPORTANT,0)
    }
    fun setVersionImportant(version:Int){
        sharedPreferences.edit().putInt(Constants.VERSION_IMPORTANT,version).apply()
    }

    fun noShowDialog(show:Boolean){
        sharedPreferences.edit().putBoolean(Constants.SHOW_DIALOG,show).apply()
    }

    /**
     * Defaults to true, so the flag reads as set until noShowDialog stores false.
     */
    fun getNoShowDialog():Boolean{
        return sharedPreferences.getBoolean(Constants.SHOW_DIALOG,true)
    }
}
