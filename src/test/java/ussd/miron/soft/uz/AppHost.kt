package ussd.miron.soft.uz

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.telephony.SubscriptionManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.navigation.NavigationView
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.yarolegovich.discretescrollview.DiscreteScrollView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import ussd.miron.soft.uz.viewmodel.MainViewModel
import java.time.Duration

/**
 * What Android and the user do around the app, done here under Robolectric: the providers that
 * start before the app, the launcher, SIM cards, permission grants, time passing, swipes.
 */
object AppHost {
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * What Android does before the app runs: a fresh process, without the library singletons that an
     * earlier test's application left (Robolectric keeps one class loader), and the manifest's
     * FirebaseInitProvider.
     */
    fun startProcess() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        FirebaseApp.clearInstancesForTest()
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "${app.packageName}.firebaseinitprovider")
    }

    fun grantPermissions() = shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)

    /** Puts SIM cards of these carriers in slots 0, 1, ... */
    fun insertSims(vararg carriers: String) {
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfoList(
            carriers.mapIndexed { slot, name ->
                SubscriptionInfoBuilder.newBuilder().setId(slot + 1).setSimSlotIndex(slot).setCarrierName(name).buildSubscriptionInfo()
            })
    }

    /** Starts the app from its launcher intent and waits out the splash, as a user does. */
    fun launch(): MainActivity = startMain(finishSplash(openLauncher()))

    /** Opens the activity of the app's launcher intent. */
    fun openLauncher(): Activity {
        startProcess()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(Class.forName(launcher.component!!.className).asSubclass(Activity::class.java), launcher)
            .setup().get()
    }

    /** Lets the splash's time pass; returns what it starts when it closes. */
    fun finishSplash(splash: Activity): Intent {
        val deadline = System.currentTimeMillis() + 10_000
        while (!splash.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            idle()
        }
        return shadowOf(splash).nextStartedActivity
    }

    /** Opens MainActivity directly, as the splash does. */
    fun startMain(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity {
        startProcess()
        main = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        idle()
        return main.get()
    }

    /** The last MainActivity started; it follows the activity through recreate(). */
    lateinit var main: ActivityController<MainActivity>

    /** The MainViewModel that the nav graph's screens share. */
    fun viewModel(activity: MainActivity): MainViewModel = ViewModelProvider(
        activity.findNavController(R.id.nav_host_fragment).getViewModelStoreOwner(R.id.nav_graph),
        ViewModelProvider.AndroidViewModelFactory(app)
    ).get(MainViewModel::class.java)

    fun title(activity: MainActivity): String = activity.findViewById<Toolbar>(R.id.toolbar).title.toString()

    /** Drags the carrier carousel by [step] items (+1 to the left), lets go without a fling and lets it come to rest. */
    fun swipeCarousel(activity: MainActivity, step: Int) {
        val carousel = activity.findViewById<DiscreteScrollView>(R.id.rv_company)
        val y = carousel.height / 2f
        val from = carousel.width / 2f
        val to = from - step * carousel.getChildAt(0).width
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, at: Long) = carousel.dispatchTouchEvent(MotionEvent.obtain(start, start + at, action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, from, 0)
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, i * 20L)
        // Held still before letting go, so the release carries no speed.
        for (i in 1..5) touch(MotionEvent.ACTION_MOVE, to, 200 + i * 100L)
        touch(MotionEvent.ACTION_UP, to, 800)
        idle(1000)
    }

    /** The intent of the next activity the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** The next call the app placed (ACTION_CALL), or null. */
    fun nextCall(): Intent? = generateSequence { nextStarted() }.firstOrNull { it.action == Intent.ACTION_CALL }

    /** Tells whether [action] asked for CALL_PHONE and placed no call. */
    fun asksPermissionInsteadOfCalling(activity: Activity, action: () -> Unit): Boolean {
        val before = shadowOf(activity).lastRequestedPermission
        action()
        idle()
        val request = shadowOf(activity).lastRequestedPermission
        return nextCall() == null && request !== before && Manifest.permission.CALL_PHONE in request.requestedPermissions
    }

    /** The list of the screen open over the home content (in a pager, its current page). */
    fun shownList(activity: Activity): RecyclerView {
        val screen = activity.findViewById<ViewGroup>(R.id.container)
        val pager = screen.findViewById<ViewPager2>(R.id.vp_intro) ?: return screen.findViewById(R.id.rv_list)
        val pages = pager.getChildAt(0) as RecyclerView
        return pages.findViewHolderForAdapterPosition(pager.currentItem)!!.itemView.findViewById(R.id.rv_list)
    }

    /** Taps an entry of the shown list. */
    fun tapEntry(activity: Activity, position: Int) = tap(shownList(activity).findViewHolderForAdapterPosition(position)!!.itemView)

    /** Taps an entry of the shown list, then the button of the dialog that it opens. */
    fun activateEntry(activity: Activity, position: Int): AlertDialog {
        tapEntry(activity, position)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        tap(dialog, R.id.bt_active)
        return dialog
    }

    /** Chooses an entry of the drawer's menu, as a tap on it does. */
    fun chooseInDrawer(activity: Activity, item: Int) {
        activity.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(item, 0)
        idle()
    }

    /** Taps the view with this id, as a user does, and lets the app react. */
    fun tap(window: Activity, id: Int) = tap(window.findViewById<View>(id))

    fun tap(window: Dialog, id: Int) = tap(window.findViewById<View>(id))

    fun press(dialog: AlertDialog, button: Int) = tap(dialog.getButton(button))

    /** Presses Back, as a user does, and lets the app react. */
    fun pressBack(activity: Activity) {
        activity.onBackPressed()
        idle()
    }

    private fun tap(view: View) {
        view.performClick()
        idle()
    }
}
