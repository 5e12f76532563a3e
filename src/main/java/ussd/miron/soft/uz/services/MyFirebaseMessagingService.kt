/*
 * Handles Firebase Cloud Messaging callbacks for the app. Each incoming message first applies the
 * app's locale. A non-empty data payload then stores the version values it carries and posts a
 * high-priority notification that opens SplashActivity. A notification payload is only logged.
 * onNewToken asynchronously fetches the current instance ID and logs its token.
 */
package ussd.miron.soft.uz.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kotlin.random.Random

import ussd.miron.soft.uz.App
import ussd.miron.soft.uz.R
import ussd.miron.soft.uz.SplashActivity
import ussd.miron.soft.uz.util.Constants
import ussd.miron.soft.uz.util.SharedPreferenceHelper

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        applyLocale()
        // Only data payloads produce a notification. A message carrying only a notification
        // payload reaches the log below and nothing else.
        if (remoteMessage.data.isNotEmpty()) {
            createNotification(remoteMessage.data)
            Log.d("TTT", remoteMessage.data.toString())
        }
        remoteMessage.notification?.let {
            Log.d("TTT", it.toString())
        }
    }

    /**
     * The token argument is not read. The token that gets logged comes from a separate
     * asynchronous instance ID request.
     */
    override fun onNewToken(token: String) {
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                override fun onComplete(task: Task<InstanceIdResult>) {
                    if (!task.isSuccessful) {
                        Log.d("TTT", "getInstanceFailed " + task.exception)
                        return
                    }
                    Log.d("TTT", "token: " + task.result!!.token)
                }

            })
    }

    private fun applyLocale() {
        (application as App).applyLocale(this)
    }

    private fun createNotification(data: MutableMap<String, String>) {
        // The lazy local delegate builds the helper only if the version branch below reads it.
        val sharedPreferenceHelper by lazy { SharedPreferenceHelper(baseContext) }

        // Both keys must be present before either is stored. A value that is not an integer makes
        // toInt throw, and then no notification is posted.
        if (data["ver_important"] != null && data["version"] != null) {
            sharedPreferenceHelper.setVersionControl(data["version"]?.toInt() ?: 1)
            sharedPreferenceHelper.setVersionImportant(data["ver_important"]?.toInt() ?: 0)
        }
        val mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only on API 26 and later. Creating a channel again with the
        // same id on later messages keeps the existing channel's importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            mNotificationManager.createNotificationChannel(
                NotificationChannel(
                    Constants.UPDATE_CHANNEL_ID,
                    Constants.UPDATE_CHANNEL_NAME,
                    importance
                )
            )
        }
        // The title comes from the "text" key, the body from "subText" and the subtext from
        // "title". A missing key leaves that field null.
        val mBuilder = NotificationCompat.Builder(this, Constants.UPDATE_CHANNEL_ID)
            .setContentTitle(data["text"])
            .setContentText(data["subText"])
            .setSubText(data["title"])
            .setAutoCancel(true)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(intent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(R.drawable.logo2)
            .setWhen(System.currentTimeMillis())
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setStyle(NotificationCompat.BigTextStyle())
        // A random id gives each message its own notification instead of replacing the previous
        // one. Two messages could still draw the same id.
        val notificationId = Random.nextInt()
        mNotificationManager.notify(notificationId, mBuilder.build())
    }


    /**
     * Rebuilt on every access. Request code 0 with FLAG_UPDATE_CURRENT makes all notifications
     * share one PendingIntent, which is refreshed with these extras.
     */
    private val intent: PendingIntent
        get() {
            val intent = Intent(this, SplashActivity::class.java)
            intent.putExtra(Constants.NOTIFICATION, true)
            // Clears any existing task of the app, so SplashActivity starts as the root of a new
            // task.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

}
