/*
 * Tests the push service and the new-version dialog that a message can lead to. receive builds the
 * messaging service in a fresh process and hands it a data message. newVersionDialog resets the
 * shadow's record of dialogs and starts MainActivity, so a null result means that start showed no
 * alert dialog. A message with ver_important leads to a dialog at the next start, one without it
 * to none.
 */
package ussd.miron.soft.uz

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import ussd.miron.soft.uz.services.MyFirebaseMessagingService

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val manager get() = AppHost.app.getSystemService(NotificationManager::class.java)
    /**
     * The shadow records every notification posted, so allNotifications shows exactly what the
     * service did.
     */
    private val notifications get() = shadowOf(manager)

    /** Hands the service a message, as Android does for one that Google's servers deliver. */
    private fun receive(vararg data: Pair<String, String>) {
        // startProcess runs the Firebase init provider first, as Android would before any service
        // is created.
        AppHost.startProcess()
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(mapOf(*data)).build())
    }

    private fun newVersionDialog(): AlertDialog? {
        ShadowAlertDialog.reset()
        AppHost.startMain()
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun aDataMessageBecomesANotificationThatOpensTheSplash() {
        // A version without ver_important is not stored.
        receive("text" to "Yangilanish", "subText" to "Yangi kodlar qo'shildi", "title" to "USSD", "version" to "9")
        // single() also fails if more or fewer than one notification was posted.
        val notification = notifications.allNotifications.single()
        assertEquals("UPDATE", notification.channelId)
        assertNotNull(manager.getNotificationChannel("UPDATE"))
        assertEquals("Yangilanish", shadowOf(notification).contentTitle)
        assertEquals("Yangi kodlar qo'shildi", shadowOf(notification).contentText)
        // The notification's pending intent is unwrapped to the intent it would start.
        val opens: Intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, opens.component!!.className)
        // Nothing was stored from this message, so the next start shows no new-version dialog.
        assertNull(newVersionDialog())
    }

    @Test
    fun aMessageWithoutDataPostsNothing() {
        receive()
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun anImportantNewVersionHasNoLaterAndItsCancelClosesTheApp() {
        // With ver_important 1 the dialog hides its neutral button, and its negative button
        // finishes MainActivity.
        receive("text" to "t", "subText" to "s", "title" to "x", "version" to "4", "ver_important" to "1")
        val dialog = newVersionDialog()!!
        assertEquals(AppHost.app.getString(R.string.new_version), shadowOf(dialog).title)
        assertFalse(dialog.getButton(AlertDialog.BUTTON_NEUTRAL).isShown)
        AppHost.press(dialog, AlertDialog.BUTTON_NEGATIVE)
        // AppHost.main holds the activity that newVersionDialog started.
        assertTrue(AppHost.main.get().isFinishing)
    }

    @Test
    fun anOrdinaryNewVersionCanWaitAndItsCancelTurnsTheNoticeOff() {
        // With ver_important 0 the neutral button is shown, and the positive button starts a view
        // intent.
        receive("text" to "t", "subText" to "s", "title" to "x", "version" to "5", "ver_important" to "0")
        var dialog = newVersionDialog()!!
        assertTrue(dialog.getButton(AlertDialog.BUTTON_NEUTRAL).isShown)
        AppHost.press(dialog, AlertDialog.BUTTON_POSITIVE)
        // Other started intents, such as the permission request, are passed over until the view
        // intent.
        val store = generateSequence { AppHost.nextStarted() }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("https://play.google.com/store/apps/details?id=ussd.miron.soft.uz", store.data.toString())

        dialog = newVersionDialog()!!
        // Here the negative button keeps the app open, and the following start shows no dialog, so
        // the notice stays off.
        AppHost.press(dialog, AlertDialog.BUTTON_NEGATIVE)
        assertFalse(AppHost.main.get().isFinishing)
        assertNull(newVersionDialog())
    }
}
