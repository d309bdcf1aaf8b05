/*
 * Shows an unread count on the launcher icon through ShortcutBadger, but only before Android 8.0
 * and only while the app's notifications are enabled; if the ShortcutBadger class is missing at
 * runtime, the error is caught and logged as warnings instead of crashing.
 */
package co.brimevio.plus.notification.utils

import android.content.Context
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationManagerCompat

import co.brimevio.plus.utils.log.Plog

import me.leolin.shortcutbadger.ShortcutBadger

object BadgeUtils {
    fun setBadgeCount(context: Context, count: Int) {
        // On Android 8.0 (API 26) and above this method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            try {
                ShortcutBadger.applyCount(context, count)
            } catch (e: NoClassDefFoundError) {
                Plog.warn("Notification",
                        "Failed to set badge. ShortcutBadger not found class path")
                Log.w("Brimevio", "Failed to set badge to the app launcher icon.\n" +
                        "If you want the badge to be set, please Make sure that " +
                        "ShortcutBadge library is imported.\nVisit https://github.com/leolin310148/ShortcutBadger " +
                        "for more information.\nOtherwise, you can ignore this message.")
            }
        }
    }
}
