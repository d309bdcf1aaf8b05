/* Stand-in for Expo's splash screen manager. */
package expo.modules.splashscreen

import android.app.Activity

object SplashScreenManager {
    var activity: Activity? = null

    fun registerOnActivity(activity: Activity) { this.activity = activity }
}
