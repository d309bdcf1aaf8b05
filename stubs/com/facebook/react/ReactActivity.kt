/* Stand-ins for React Native's activity and delegate. */
package com.facebook.react

import android.os.Bundle

abstract class ReactActivity : android.app.Activity() {
    lateinit var reactDelegate: ReactActivityDelegate

    protected abstract fun getMainComponentName(): String

    protected val mainComponentName @JvmName("mainComponentName") get() = getMainComponentName()

    protected abstract fun createReactActivityDelegate(): ReactActivityDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reactDelegate = createReactActivityDelegate()
    }

    /**
     * Unlike React Native, the press skips the delegate and JavaScript.
     */
    override fun onBackPressed() = invokeDefaultOnBackPressed()

    open fun invokeDefaultOnBackPressed() = super.onBackPressed()
}

open class ReactActivityDelegate(val activity: android.app.Activity, val mainComponentName: String?)
