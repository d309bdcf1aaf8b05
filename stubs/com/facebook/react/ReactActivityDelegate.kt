/* Stand-in for React Native's ReactActivityDelegate: the activity and the component it would render. */
package com.facebook.react

import android.app.Activity

open class ReactActivityDelegate(val activity: Activity, val mainComponentName: String?)
