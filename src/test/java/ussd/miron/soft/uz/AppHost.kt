package ussd.miron.soft.uz

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.telephony.SubscriptionManager
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.yarolegovich.discretescrollview.DiscreteScrollView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

    /** Creates the manifest's FirebaseInitProvider, as Android does before the application starts. */
    fun startProviders() {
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
        startProviders()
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
        startProviders()
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    /** The MainViewModel that the nav graph's screens share. */
    fun viewModel(activity: MainActivity): MainViewModel = ViewModelProvider(
        activity.findNavController(R.id.nav_host_fragment).getViewModelStoreOwner(R.id.nav_graph),
        ViewModelProvider.AndroidViewModelFactory(app)
    ).get(MainViewModel::class.java)

    fun title(activity: MainActivity): String = activity.findViewById<Toolbar>(R.id.toolbar).title.toString()

    /** Swipes the carrier carousel one item to the left (+1) or right (-1) and lets it come to rest. */
    fun swipeCarousel(activity: MainActivity, step: Int) {
        val carousel = activity.findViewById<DiscreteScrollView>(R.id.rv_company)
        carousel.smoothScrollToPosition(carousel.currentItem + step)
        idle(1000)
    }

    /** The intent of the last activity the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity
}
