/*
 * Hosts the app's main screen: a toolbar, a side drawer and a navigation host, wired to a
 * MainViewModel that is shared through the navigation graph. onCreate runs a fixed sequence. It
 * applies the locale, inflates the layout and sets up navigation, then the view model and its
 * observers, then the drawer listener, and finally the permission check that reads the active
 * SIMs. The view model's one-shot events drive a version dialog, a recreate after a language
 * change and toolbar title updates. Drawer items either open external apps or replace the fragment
 * in the container.
 */
package ussd.miron.soft.uz

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telephony.SubscriptionManager
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.navigateUp
import com.google.android.material.navigation.NavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.android.synthetic.main.activity_main.*
import ussd.miron.soft.uz.extension.hasPermission
import ussd.miron.soft.uz.fragment.OperatorFragment
import ussd.miron.soft.uz.fragment.SettingFragment
import ussd.miron.soft.uz.model.Theme
import ussd.miron.soft.uz.util.Constants
import ussd.miron.soft.uz.viewmodel.MainViewModel

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Lazy, because the nav host only exists after setContentView in onCreate. Touching it earlier
     * would fail to find the view.
     */
    private val navController by lazy { findNavController(R.id.nav_host_fragment) }
    /**
     * The three listed destinations are treated as top level, so the toolbar shows the drawer
     * toggle there instead of an up arrow. When navigateUp cannot go back, the fallback listener
     * returns false.
     */
    private val appBarConfiguration by lazy {
        AppBarConfiguration.Builder(setOf(R.id.sentFragment, R.id.inboxFragment, R.id.operatorFragment))
            .setDrawerLayout(drawerLayout)
            .setFallbackOnNavigateUpListener { false }
            .build()
    }
    /**
     * Stays null if setupViewModel catches its exception. Every later use goes through ?., so
     * those calls then do nothing.
     */
    private var mainViewModel: MainViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the inflated layout and its strings use the chosen locale.
        applyLocale()
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)
        setupNavigation()
        // Must follow setupNavigation, because the view model's store owner comes from
        // navController. Must precede checkPermission, which hands the SIM list to mainViewModel.
        setupViewModel()
        setupViews()
        checkPermission()

        FirebaseMessaging.getInstance().subscribeToTopic("TRST_alphaSoft")

        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener { instanceIdResult ->

                // Bildirish token yuborish
                mainViewModel?.firebaseToken(instanceIdResult?.token ?: "")


            }
    }

    private fun applyLocale() {
        (application as App).applyLocale(this)
    }

    private fun setupNavigation() {
        NavigationUI.setupActionBarWithNavController(this, navController, drawerLayout)
        //nimalarni topa olishini belgilab olyapmiz
        NavigationUI.setupWithNavController(toolbar, navController, appBarConfiguration)
    }

    private fun setupViewModel() {
        try {
            // Scoping the model to nav_graph's store owner lets fragments in that graph get this
            // same instance. getViewModelStoreOwner throws IllegalArgumentException when the graph
            // is not on the back stack; that is the case the catch below handles.
            mainViewModel = ViewModelProvider(
                navController.getViewModelStoreOwner(R.id.nav_graph),
                ViewModelProvider.AndroidViewModelFactory(application)
            ).get(MainViewModel::class.java)

            mainViewModel?.showDialog(3)

            // Each event wrapper yields its content only once through contentIfNotHandled. A
            // configuration change that re-delivers the last value therefore does not reopen the
            // dialog.
            mainViewModel?.showDialog?.observe(this, Observer {
                it?.contentIfNotHandled?.let {
                    showVersionDialog(it)
                }
            })

            mainViewModel?.changeLanguage?.observe(this, Observer {
                it.contentIfNotHandled?.also {

                    // Recreating the activity runs onCreate again, so applyLocale picks up the new
                    // language.
                    recreate()
                }
            })

            mainViewModel?.changeTitle?.observe(this, Observer {
                it?.contentIfNotHandled?.let {
                    toolbar?.title =  it
                }
            })
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }


    /**
     * When force is true, Cancel closes the activity and no "later" button is offered. When it is
     * false, Cancel calls noShowDialog, and the neutral button only dismisses because its listener
     * is null.
     */
    private fun showVersionDialog(force: Boolean) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.new_version))
            .setMessage(R.string.version_text)
            .setPositiveButton(R.string.ok) { _: DialogInterface, _: Int ->
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=ussd.miron.soft.uz")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    // The fallback opens the same kind of store web page, built from the runtime
                    // package name.
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                }
            }
            .setNegativeButton(R.string.canceled) { _: DialogInterface, _: Int ->
                if (force)
                    finish()
                else
                    mainViewModel?.noShowDialog()
            }
            .apply {
                if (!force)
                    setNeutralButton(R.string.late, null)
            }
            .show()
    }

    /**
     * Public, so other screens can recolour the shell. It updates the drawer header at index 0,
     * the status bar and the toolbar from the Theme's resources. The status bar needs a resolved
     * color int, while the toolbar takes the same resource id as a background.
     */
    fun changeColor(theme: Theme) {
        navView.getHeaderView(0).findViewById<ImageView>(R.id.iv_company).setImageDrawable(getDrawable(theme.logoRes))
        navView.getHeaderView(0).findViewById<TextView>(R.id.tv_text).setText(theme.subTitleRes)
        window?.statusBarColor = ContextCompat.getColor(this, theme.primaryColor)
        toolbar?.setBackgroundResource(theme.primaryColor)
    }

    private fun setupViews() {
        //listenerni o'rnatib olyapmiz
        navView.setNavigationItemSelectedListener(this)
    }

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun onBackPressed() {
        // An open drawer takes the Back press, so the screen underneath is not popped at the same
        // time.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START)
        else
            super.onBackPressed()
    }

    /**
     * Every branch ends by closing the drawer, and the method returns true so the item shows as
     * selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_telegram -> {
                try {

                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("tg://resolve?domain=example_channel")
                        )
                    )
                } catch (e: Exception) {
                    navController.navigate(Uri.parse("https://telegramm.net"))
                }
            }
            R.id.nav_about -> {
                showDialog()
            }
            R.id.nav_settings -> {
                navigateTo(SettingFragment())
            }
            R.id.nav_operator -> {
                navigateTo(OperatorFragment())
            }
            R.id.nav_rating -> {
                // The market scheme targets an installed store app. If no app handles it,
                // ActivityNotFoundException switches to the web page below.
                val uri = Uri.parse("market://details?id=$packageName")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)

                // With NO_HISTORY the store screen is not kept once the user leaves it.
                // NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate task from this app.
                goToMarket.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                )
                try {
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {

                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                }

            }
            R.id.nav_contact -> {
                try {
                   startActivity( Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("tg://resolve?domain=example_contact")
                    ))
                } catch (e: Exception) {
                    navController.navigate(Uri.parse("https://telegramm.net"))
                }
            }
            R.id.nav_share -> {
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=$packageName")
                intent.type = "text/plain"
                // A chooser with a null title lets the user pick any app that accepts text/plain.
                startActivity(Intent.createChooser(intent, null))
            }
        }
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    //ruxsat so'rash
    private fun checkPermission() {
        // If either permission is missing, both are requested together. That order is why the
        // result handler can read CALL_PHONE from index 0.
        if (!hasPermission(this, Manifest.permission.CALL_PHONE) || !hasPermission(this, Manifest.permission.READ_PHONE_STATE))
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE), Constants.CALL_PERMISSION
            )
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val subscriptionManager = SubscriptionManager.from(applicationContext)
            val subscriptionList = subscriptionManager.activeSubscriptionInfoList
            // no active SIM gives a null list
            subscriptionList?.let { mainViewModel?.saveCompany(it) }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The first result is CALL_PHONE, because it comes first in the requested array; the SIMs
        // are read only when READ_PHONE_STATE is held too, else the error dialog asks again.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && hasPermission(this, Manifest.permission.READ_PHONE_STATE) && requestCode == Constants.CALL_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val subscriptionManager = SubscriptionManager.from(applicationContext)
            val subscriptionList = subscriptionManager.activeSubscriptionInfoList
            // no active SIM gives a null list
            subscriptionList?.let { mainViewModel?.saveCompany(it) }
        } else
            AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(R.string.can_permission)
                .setPositiveButton(R.string.ok) { _: DialogInterface, _: Int ->
                    checkPermission()
                }
                .setNegativeButton(R.string.canceled, null)
                .show()
    }

    //--------------actions------------------.

    private fun showDialog() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.about))
            .setMessage(R.string.about_text)
            .setPositiveButton(R.string.callback) { _: DialogInterface, _: Int -> }
            .show()
    }

    /**
     * Pops entries from the fragment back stack until popBackStackImmediate reports none left. It
     * then replaces the container with the new fragment. The back-stack name is the fragment's
     * hash code. commitAllowingStateLoss lets the transaction run even after the activity's state
     * has been saved.
     */
    private fun navigateTo(fragment: Fragment) {
        while (supportFragmentManager.popBackStackImmediate()) {
            supportFragmentManager.popBackStack()
        }
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment)
            .addToBackStack(fragment.hashCode().toString())
            .commitAllowingStateLoss()
    }
}
