/* Stand-ins for React Native's defaults. */
package com.facebook.react.defaults

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate

open class DefaultReactActivityDelegate(activity: ReactActivity, name: String, val fabricEnabled: Boolean) : ReactActivityDelegate(activity, name)

object DefaultNewArchitectureEntryPoint {
    val fabricEnabled = false
}
