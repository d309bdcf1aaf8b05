/*
 * Hosts the React Native component registered as "main" and wraps its delegate for Expo modules.
 * It registers the Expo splash screen at creation. On Android 11 and below, back press sends the
 * task to the background instead of finishing the activity.
 */
package com.welravo.app

import android.os.Build
import android.os.Bundle

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

import expo.modules.ReactActivityDelegateWrapper
import expo.modules.splashscreen.SplashScreenManager

class MainActivity : ReactActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration happens before super.onCreate, so it comes ahead of the setup done there.
        SplashScreenManager.registerOnActivity(this)
        // Passing null instead of savedInstanceState discards any saved state, so a recreated
        // activity starts without restored view or fragment state.
        super.onCreate(null)
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    override fun getMainComponentName(): String = "main"

    /**
    * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
    * which allows you to enable New Architecture with a single boolean flags [fabricEnabled]
    */
    override fun createReactActivityDelegate(): ReactActivityDelegate {
        // The Expo wrapper receives an anonymous DefaultReactActivityDelegate whose Fabric flag
        // follows DefaultNewArchitectureEntryPoint.
        return ReactActivityDelegateWrapper(
                    this,
                    true,
                    object : DefaultReactActivityDelegate(
                        this,
                        mainComponentName,
                        // If you opted-in for the New Architecture, we enable the Fabric Renderer.
                        DefaultNewArchitectureEntryPoint.fabricEnabled
                    ){})
    }

    /**
    * On Android 11 and below, moves the task to the background instead of finishing the
    * activity, falling back to the default behavior if that fails.
    */
    override fun invokeDefaultOnBackPressed() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            // moveTaskToBack returns false when it cannot move the task, for example when this
            // activity is not the task's root, and then the default handling runs.
            if (!moveTaskToBack(false)) {
                super.invokeDefaultOnBackPressed()
            }
            return
        }

        // Use the default back button implementation on Android S
        // because it's doing more than [Activity.moveTaskToBack] in fact.
        super.invokeDefaultOnBackPressed()
    }
}
