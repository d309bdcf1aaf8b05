/* Stand-ins for React Native's defaults. */
package com.facebook.react.defaults

import com.facebook.react.*

open class DefaultReactActivityDelegate(activity: ReactActivity, name: String, val fabricEnabled: Boolean) : ReactActivityDelegate(activity, name)

/**
 * Always false here, whereas React Native's load() can enable it.
 */
object DefaultNewArchitectureEntryPoint { val fabricEnabled = false }
