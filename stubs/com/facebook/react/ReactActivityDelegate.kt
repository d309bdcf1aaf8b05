/* Stand-in for React Native's ReactActivityDelegate. */
package com.facebook.react

import android.app.Activity

open class ReactActivityDelegate(val activity: Activity, val mainComponentName: String?)
