/*
 * Backs the main screen's carrier choice and its USSD requests. It loads per-carrier data from
 * locale-specific JSON assets, records which carrier sits in which SIM slot, and publishes one-off
 * events through LiveData for the UI to observe. The index passed to themeChanged picks the same
 * position in the company list, the parsed carrier data and the theme list, so all three must keep
 * the order Uzmobile, Mobiuz, Ucell, Beeline. saveCompany should run before themeChanged, because
 * themeChanged reads the SIM list to set the slot, the active flag and the title that later checks
 * use.
 */
package ussd.miron.soft.uz.viewmodel

import android.app.Application
import android.os.Build
import android.telephony.SubscriptionInfo
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import java.io.IOException
import java.nio.charset.Charset
import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.extension.Event
import ussd.miron.soft.uz.extension.clearAndAddAll
import ussd.miron.soft.uz.model.BeelineData
import ussd.miron.soft.uz.model.Company
import ussd.miron.soft.uz.model.CompanyData
import ussd.miron.soft.uz.model.LanguageData
import ussd.miron.soft.uz.model.MobiUzData
import ussd.miron.soft.uz.model.SimSlotData
import ussd.miron.soft.uz.model.Theme
import ussd.miron.soft.uz.model.USSDCodeData
import ussd.miron.soft.uz.model.USSDData
import ussd.miron.soft.uz.model.UcellData
import ussd.miron.soft.uz.model.UzmobileData
import ussd.miron.soft.uz.util.SharedPreferenceHelper

class MainViewModel(val app: Application) : AndroidViewModel(app) {

    private val gson by lazy { Gson() }
    private val sharedPreferenceHelper by lazy { SharedPreferenceHelper(app) }
    /**
     * Starts as the Uzmobile theme, matching itemPos 0; only themeChanged replaces it.
     */
    var theme = getThemeList()[0]
    /**
     * Index into companyData and the theme list, set only by themeChanged and read by
     * getCompanyData; valid values are 0 to 3.
     */
    private var itemPos = 0
    /**
     * Display entries whose ids 0 to 3 follow the same carrier order as the themes.
     */
    val company = ArrayList<CompanyData>()

    /**
     * One entry per subscription from saveCompany, holding the carrier name and the zero-based
     * slot index.
     */
    private val simList = ArrayList<SimSlotData>()
    /**
     * Parsed JSON for each carrier, rebuilt on start and after every language change.
     */
    private val companyData = ArrayList<Company>()
    /**
     * Becomes true when two SIMs report the same carrier name; nothing in this class sets it back
     * to false.
     */
    var askSlot = false
    /**
     * Slot used by checkMinute, checkSms and checkNet; it is -1 when the selected carrier has no
     * SIM on API 22 and up.
     */
    var simSlot = 0
    /**
     * Stays false until themeChanged runs, so the minute, SMS and net checks post nothing before a
     * carrier is chosen.
     */
    var isActive = false

    /**
     * Both codes keep this default until themeChanged copies the selected carrier's own codes.
     */
    private var balance = "*100#"
    private var traffic = "*100#"
    /**
     * Each LiveData is fed with postValue, so these methods may be called from any thread; every
     * value is wrapped in a new Event.
     */
    private val _changeLanguage = MutableLiveData<Event<String>>()
    val changeLanguage: LiveData<Event<String>> = _changeLanguage

    private val _showDialog = MutableLiveData<Event<Boolean>>()
    val showDialog: LiveData<Event<Boolean>> = _showDialog

    private val _changeTitle = MutableLiveData<Event<String>>()
    val changeTitle: LiveData<Event<String>> = _changeTitle

    private val _checkTraffic = MutableLiveData<Event<USSDData>>()
    val checkTraffic: LiveData<Event<USSDData>> = _checkTraffic

    private val _checkBalance = MutableLiveData<Event<USSDData>>()
    val checkBalance: LiveData<Event<USSDData>> = _checkBalance

    private val _checkMinute = MutableLiveData<Event<USSDData>>()
    val checkMinute: LiveData<Event<USSDData>> = _checkMinute

    private val _checkSms = MutableLiveData<Event<USSDData>>()
    val checkSms: LiveData<Event<USSDData>> = _checkSms

    private val _checkNet = MutableLiveData<Event<USSDData>>()
    val checkNet: LiveData<Event<USSDData>> = _checkNet

    private val _changeTheme = MutableLiveData<Event<Theme>>()
    val changeTheme: LiveData<Event<Theme>> = _changeTheme

    private val _openUssdFragment = MutableLiveData<Event<Unit>>()
    val openUssdFragment: LiveData<Event<Unit>> = _openUssdFragment

    private val _openNetFragment = MutableLiveData<Event<Unit>>()
    val openNetFragment: LiveData<Event<Unit>> = _openNetFragment

    private val _openTariffFragment = MutableLiveData<Event<Unit>>()
    val openTariffFragment: LiveData<Event<Unit>> = _openTariffFragment

    private val _openSmsFragment = MutableLiveData<Event<Unit>>()
    val openSmsFragment: LiveData<Event<Unit>> = _openSmsFragment

    private val _openMinuteFragment = MutableLiveData<Event<Unit>>()
    val openMinuteFragment: LiveData<Event<Unit>> = _openMinuteFragment

    private val _openServesFragment = MutableLiveData<Event<Unit>>()
    val openServesFragment: LiveData<Event<Unit>> = _openServesFragment

    init {
        // Runs here so companyData holds all four carriers before themeChanged or getCompanyData
        // index into it.
        setJsonData()
    }

    private fun setJsonData() {
        company.clearAndAddAll(
            arrayListOf(
                CompanyData(0, "Uzmobile", R.drawable.uzmobile),
                CompanyData(1, "Mobiuz", R.drawable.ums),
                CompanyData(2, "Ucell", R.drawable.ucell),
                CompanyData(3, "Beeline", R.drawable.beeline),
            )
        )

        // The asset name joins the carrier prefix with the saved uiLocale, so each language needs
        // its own four JSON files. If an asset cannot be read the loader returns null and Gson
        // then yields null for that carrier.
        val uzmobileData = gson.fromJson(
            loadJSONFromAsset(
                "uzmobile_${sharedPreferenceHelper.uiLocale}.json"
            ),
            UzmobileData::class.java
        )

        val mobiUzData = gson.fromJson(
            loadJSONFromAsset(
                "mobiuz_${sharedPreferenceHelper.uiLocale}.json"
            ),
            MobiUzData::class.java
        )

        val ucellData = gson.fromJson(
            loadJSONFromAsset(
                "ucell_${sharedPreferenceHelper.uiLocale}.json"
            ),
            UcellData::class.java
        )
        val beelineData = gson.fromJson(
            loadJSONFromAsset(
                "beeline_${sharedPreferenceHelper.uiLocale}.json"
            ),
            BeelineData::class.java
        )

        // Kept in the same order as the theme list, because themeChanged indexes both with the
        // same value.
        companyData.clearAndAddAll(
            arrayListOf(uzmobileData, mobiUzData, ucellData, beelineData)
        )
    }

    /**
     * Saves the new locale, reloads every carrier's JSON in that language and then posts the
     * locale string. balance and traffic keep their earlier codes until themeChanged runs again.
     */
    fun changeLanguage(type: LanguageData) {
        val title = LanguageData.getString(type)
        sharedPreferenceHelper.uiLocale = title
        setJsonData()
        _changeLanguage.postValue(Event(title))
    }

    /**
     * Switches to the carrier at value, which must be 0 to 3. It sets the slot and active flag,
     * copies that carrier's codes, and posts a title and the new theme.
     */
    fun themeChanged(value: Int) {
        itemPos = value
        // A carrier counts as active only when some SIM name contains its theme id.
        isActive = slotOf(getThemeList()[itemPos].id) != -1
        simSlot = slotOf(getThemeList()[itemPos].id)

        // Below API 22 no SIMs are saved, so the carrier is always treated as active.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) isActive = true

        balance = companyData[value].balance
        traffic = companyData[value].traffic

        // The title names the SIM slot once a SIM of this carrier is found
        val title = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Each SIM that does not match resets the title to the plain theme title. The first
            // match rewrites it and stops the loop.
            var title = ""
            for (simData in simList) {
                Log.d("TTT", "${simData.name}")
                Log.d("TTT", "${getThemeList()[value].id}")
                // The slot number is shown only when there is more than one SIM. For example, SIMs
                // Ucell in slot 0 and Beeline in slot 1 with value 3 give "Beeline (SIM 2)"; a
                // single Beeline SIM gives "Beeline (SIM)".
                val slotNumber = if (simList.size == 1) "" else " ${simData.slot + 1}"
                if (simData.name.contains(getThemeList()[value].id, true)) {
                    title =
                        getThemeList()[value].title.replace(" (Not SIM)", " (SIM${slotNumber})", false)
                    break
                } else
                    title = getThemeList()[value].title
            }
            title
        } else {
            // Without SIM information the marker is dropped, so the title becomes, for example,
            // "Beeline".
            getThemeList()[value].title.replace(" (Not SIM)", "", false)
        }

        Log.d("TTT", "${title}")
        _changeTitle.postValue(Event(title))
        theme = getThemeList()[itemPos]
        // Publishes the carrier's text colour through USSDCodeData before observers get the theme
        // event.
        USSDCodeData.color = theme.textPrimaryColor
        _changeTheme.postValue(Event(getThemeList()[itemPos]))

    }

    /**
     * Sends the traffic code with the slot of the SIM matching the current theme id. The slot can
     * be -1 when no SIM matches, and isActive is not checked here.
     */
    fun checkTraffic() {
        _checkTraffic.postValue(
            when (theme.id) {
                "UzMobile" -> Event(USSDData(traffic, slotOf("UzMobile")))
                "Mobiuz" -> Event(USSDData(traffic, slotOf("Mobiuz")))
                "Ucell" -> Event(USSDData(traffic, slotOf("Ucell")))
                "Beeline" -> Event(USSDData(traffic, slotOf("Beeline")))
                else -> Event(USSDData(traffic, 0))
            }
        )
    }

    /**
     * Works like checkTraffic but sends the balance code copied by the last themeChanged.
     */
    fun checkBalance() {
        _checkBalance.postValue(
            when (theme.id) {
                "UzMobile" -> Event(USSDData(balance, slotOf("UzMobile")))
                "Mobiuz" -> Event(USSDData(balance, slotOf("Mobiuz")))
                "Ucell" -> Event(USSDData(balance, slotOf("Ucell")))
                "Beeline" -> Event(USSDData(balance, slotOf("Beeline")))
                else -> Event(USSDData(balance, 0))
            }
        )
    }

    /**
     * Each open method posts a fresh Event, so every call is delivered even when nothing else
     * changes.
     */
    fun openUssdFragment() {
        _openUssdFragment.postValue(Event(Unit))
    }

    fun openNetFragment() {
        _openNetFragment.postValue(Event(Unit))
    }

    fun openTariffFragment() {
        _openTariffFragment.postValue(Event(Unit))
    }

    fun openServesFragment() {
        _openServesFragment.postValue(Event(Unit))
    }

    fun openMinuteFragment() {
        _openMinuteFragment.postValue(Event(Unit))
    }

    fun openSmsFragment() {
        _openSmsFragment.postValue(Event(Unit))
    }

    /**
     * Hands the token to SharedPreferenceHelper for storage.
     */
    fun firebaseToken(token: String) {
        sharedPreferenceHelper.saveFirebaseToken(token)
    }

    /**
     * Replaces the saved SIMs on each call. Below API 22 nothing is added, so simList stays
     * empty.
     */
    fun saveCompany(list: List<SubscriptionInfo>) {
        // Cleared first, so each call replaces the saved SIMs rather than adding to them.
        simList.clear()
        list.forEach {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Log.d("TTT", "${it.carrierName}")
                // Carrier names containing "UMS" in any case are renamed "Mobiuz", so they match
                // the Mobiuz theme id in slotOf and in the title search.
                val name = if (it.carrierName.toString().contains("UMS", true)) "Mobiuz" else
                    it.carrierName.toString()
                simList.add(SimSlotData(name, it.simSlotIndex))
            }
        }

        // Only two SIMs with identical names set askSlot; three or more SIMs never do.
        if (simList.size == 2 && simList[0].name == simList[1].name) {
            askSlot = true
        }
    }

    // Slot of the SIM whose carrier matches the name, -1 if none
    private fun slotOf(name: String): Int {
        // Every SIM is checked without stopping, so when several match, the last one in the list
        // wins.
        var slot = -1
        simList.forEach {
            // The match ignores case and only needs containment, so the theme id "UzMobile"
            // matches any carrier name containing "uzmobile".
            if (it.name.contains(name, true)) {
                slot = it.slot
            }
        }
        // Below API 22 the result is always slot 0, whatever the list holds.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) 0 else slot
    }

    /**
     * Uses the slot chosen by the last themeChanged and posts only while that carrier is active;
     * checkSms and checkNet follow the same rule.
     */
    fun checkMinute(code: String) {
        if (isActive) _checkMinute.postValue(Event(USSDData(code, simSlot)))
    }

    fun checkSms(code: String) {
        if (isActive) _checkSms.postValue(Event(USSDData(code, simSlot)))
    }

    fun checkNet(code: String) {
        if (isActive) _checkNet.postValue(Event(USSDData(code, simSlot)))
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. A failure
     * to open or read prints the stack trace and returns null.
     */
    private fun loadJSONFromAsset(fileName: String): String? {
        return try {
            val input = app.assets.open(fileName)
            val size = input.available()
            val buffer = ByteArray(size)
            input.read(buffer)
            input.close()
            String(buffer, Charset.forName("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Returns the carrier picked by the last themeChanged, or Uzmobile before any call.
     */
    fun getCompanyData(): Company {
        return companyData[itemPos]
    }

    /**
     * Posts only when the given version is lower than the stored version control and
     * getNoShowDialog returns true. The event value is true only when the stored importance equals
     * 1.
     */
    fun showDialog(version: Int) {
        if (version < sharedPreferenceHelper.getVersionControl()) {
            if (sharedPreferenceHelper.getNoShowDialog()) {
                _showDialog.postValue(
                    Event(
                        sharedPreferenceHelper.getVersionImportant().let { important ->
                            important == 1
                        }
                    )
                )
            }
        }
    }

    /**
     * After this call, showDialog posts again only if getNoShowDialog returns true once more.
     */
    fun noShowDialog() {
        sharedPreferenceHelper.noShowDialog(false)
    }

    /**
     * Builds a new list on every call, in the same carrier order as company and companyData. Each
     * title ends with " (Not SIM)", which themeChanged replaces or removes.
     */
    private fun getThemeList(): ArrayList<Theme> {
        val themes = ArrayList<Theme>()
        themes.addAll(
            arrayListOf(
                Theme(
                    id = "UzMobile",
                    title = "Uzmobile (Not SIM)",
                    subTitleRes = R.string.uzmobile_subtitle,
                    logoRes = R.drawable.uzmobile,
                    primaryColor = R.color.primaryColorBlue,
                    textPrimaryColor = R.color.primaryColorBlue,
                    textSecondaryColor = R.color.textSecondaryColorBlue,
                    netRes = R.drawable.ic_internet_blue,
                    smsRes = R.drawable.ic_mail_blue,
                    minuteRes = R.drawable.ic_phone_call_blue,
                    servesRes = R.drawable.ic_repair_blue,
                    ussdRes = R.drawable.ic_hashtag_blue,
                    tariffRes = R.drawable.ic_usb_blue,
                    backgroundRes = R.drawable.ic_wave_tool_blue,
                    bottomBackgroundRes = R.drawable.ic_wave_bottom_blue,
                    leftBtRes = R.drawable.bt_ussd_background_left_blue,
                    rightBtRes = R.drawable.bt_ussd_background_right_blue,
                    balanceRes = R.drawable.ic_wallet_blue,
                    internetRes = R.drawable.ic_swap_vert_blue,
                    settingBackground = R.drawable.ic_wave_bottom_blue,
                    buttonBackground = R.drawable.button_background_blue
                ),
                Theme(
                    id = "Mobiuz",
                    title = "MobiUz (Not SIM)",
                    subTitleRes = R.string.mobiuz_subtitle,
                    logoRes = R.drawable.ic_mobiuz,
                    primaryColor = R.color.primaryColorRed,
                    textPrimaryColor = R.color.primaryColorRed,
                    textSecondaryColor = R.color.textSecondaryColorRed,
                    netRes = R.drawable.ic_internet_red,
                    smsRes = R.drawable.ic_mail_red,
                    minuteRes = R.drawable.ic_phone_call_red,
                    servesRes = R.drawable.ic_repair_red,
                    ussdRes = R.drawable.ic_hashtag_red,
                    tariffRes = R.drawable.ic_usb_red,
                    backgroundRes = R.drawable.ic_wave_tool_red,
                    bottomBackgroundRes = R.drawable.ic_wave_bottom_red,
                    leftBtRes = R.drawable.bt_ussd_background_left_red,
                    rightBtRes = R.drawable.bt_ussd_background_right_red,
                    balanceRes = R.drawable.ic_wallet_red,
                    internetRes = R.drawable.ic_swap_vert_red,
                    settingBackground = R.drawable.ic_wave_bottom_red,
                    buttonBackground = R.drawable.button_background_red
                ),

                Theme(
                    id = "Ucell",
                    title = "Ucell (Not SIM)",
                    subTitleRes = R.string.ucell_subtitle,
                    logoRes = R.drawable.ucell,
                    primaryColor = R.color.primaryColorDeepPurple,
                    textPrimaryColor = R.color.primaryColorDeepPurple,
                    textSecondaryColor = R.color.textSecondaryColorDeepPurple,
                    netRes = R.drawable.ic_internet_purple,
                    smsRes = R.drawable.ic_mail_purple,
                    minuteRes = R.drawable.ic_phone_call_purple,
                    servesRes = R.drawable.ic_repair_purple,
                    ussdRes = R.drawable.ic_hashtag_purple,
                    tariffRes = R.drawable.ic_usb_purple,
                    backgroundRes = R.drawable.ic_wave_tool_purple,
                    bottomBackgroundRes = R.drawable.ic_wave_bottom_purple,
                    leftBtRes = R.drawable.bt_ussd_background_left_purple,
                    rightBtRes = R.drawable.bt_ussd_background_right_purple,
                    balanceRes = R.drawable.ic_wallet_purple,
                    internetRes = R.drawable.ic_swap_vert_purple,
                    settingBackground = R.drawable.ic_wave_bottom_purple,
                    buttonBackground = R.drawable.button_background_purple
                ),

                Theme(
                    id = "Beeline",
                    title = "Beeline (Not SIM)",
                    subTitleRes = R.string.beeline_subtitle,
                    logoRes = R.drawable.beeline,
                    primaryColor = R.color.primaryColorYellow,
                    textPrimaryColor = R.color.primaryColorYellow,
                    textSecondaryColor = R.color.textSecondaryColorYellow,
                    netRes = R.drawable.ic_internet_black,
                    smsRes = R.drawable.ic_mail_black,
                    minuteRes = R.drawable.ic_phone_call_black,
                    servesRes = R.drawable.ic_repair_black,
                    ussdRes = R.drawable.ic_hashtag_black,
                    tariffRes = R.drawable.ic_usb_black,
                    backgroundRes = R.drawable.ic_wave_tool_yellow,
                    bottomBackgroundRes = R.drawable.ic_wave_bottom_yellow,
                    leftBtRes = R.drawable.bt_ussd_background_left_yellow,
                    rightBtRes = R.drawable.bt_ussd_background_right_yellow,
                    balanceRes = R.drawable.ic_wallet_black,
                    internetRes = R.drawable.ic_swap_vert_black,
                    settingBackground = R.drawable.ic_wave_bottom_yellow,
                    buttonBackground = R.drawable.button_background_yellow
                ),
            )
        )
        return themes
    }
}
