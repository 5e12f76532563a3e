/*
 * Tests how the app reads SIM cards and the phone permissions: the choice between two SIMs of one
 * carrier, the error dialog after a refusal, and the titles once SIMs become readable. The tests
 * call onRequestPermissionsResult themselves with request code 100, delivering the answer to the
 * request that MainActivity makes at start.
 */
package ussd.miron.soft.uz

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.telephony.SubscriptionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import ussd.miron.soft.uz.HomeTest.Companion.assertCall

@RunWith(RobolectricTestRunner::class)
class SimTest {
    /**
     * The two permissions requested together, in this order; the grant results passed below follow
     * the same order.
     */
    private val both = arrayOf(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)

    @Test
    fun twoSimsOfOneCarrierAskWhichSimDials() {
        AppHost.grantPermissions()
        AppHost.insertSims("Ucell", "Ucell")
        val main = AppHost.startMain()
        // Two swipes reach the carrier of both SIMs; its title names SIM 1 first.
        AppHost.swipeCarousel(main, 2)
        assertEquals("Ucell (SIM 1)", AppHost.title(main))
        AppHost.tap(main, R.id.layout_right)
        // The dialog lets the user pick a SIM; the second SIM's button dials on slot 1.
        AppHost.tap(ShadowAlertDialog.getLatestAlertDialog(), R.id.bt_sim2)
        assertCall(AppHost.nextCall(), "tel:*103%23", 1)
    }

    @Test
    fun aRefusedPermissionShowsTheErrorDialogWhoseOkAsksAgain() {
        val main = AppHost.startMain()
        // With no grants, the start asks for both permissions in a single request.
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(both.toList(), asked.requestedPermissions.toList())
        // Both refused, so the error dialog shows.
        main.onRequestPermissionsResult(100, both, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        val error = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(main.getString(R.string.error), shadowOf(error).title)
        // Calls granted but the phone state refused: the SIMs can't be read, and the error dialog shows.
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.CALL_PHONE)
        // The SIM list is refused as well, so the second answer still fails to read the SIMs.
        shadowOf(main.getSystemService(SubscriptionManager::class.java)).setReadPhoneStatePermission(false)
        main.onRequestPermissionsResult(100, both, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        // A new error dialog is shown rather than the first one reused.
        assertNotSame(error, ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(main.getString(R.string.error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // The first dialog's OK still works: it makes a new request for both permissions.
        AppHost.press(error, AlertDialog.BUTTON_POSITIVE)
        assertNotSame(asked, shadowOf(main).lastRequestedPermission)
        assertEquals(both.toList(), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun simsReadOnceGrantedNameTheirSlotInTheTitle() {
        val main = AppHost.startMain()
        // Before any grant no SIM is read, so the title is empty.
        assertEquals("", AppHost.title(main))
        AppHost.grantPermissions()
        AppHost.insertSims("UMS", "Beeline")
        // The granted answer makes the activity read the SIMs inserted after it started.
        main.onRequestPermissionsResult(100, both, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // Three swipes reach carousel positions 1 to 3; position 0 is the one shown at start.
        val titles = (1..3).map {
            AppHost.swipeCarousel(main, 1)
            AppHost.title(main)
        }
        // A carrier name holding "UMS" is Mobiuz.
        assertEquals(listOf("MobiUz (SIM 1)", "Ucell (Not SIM)", "Beeline (SIM 2)"), titles)
    }
}
