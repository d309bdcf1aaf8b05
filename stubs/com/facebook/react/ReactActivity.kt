/* Stand-in for React Native's ReactActivity. */
package com.facebook.react

import android.app.Activity
import android.os.Bundle

abstract class ReactActivity : Activity() {
    lateinit var reactDelegate: ReactActivityDelegate

    protected abstract fun getMainComponentName(): String

    /** Java's getter, as Kotlin callers read it. */
    protected val mainComponentName @JvmName("mainComponentName") get() = getMainComponentName()

    protected abstract fun createReactActivityDelegate(): ReactActivityDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reactDelegate = createReactActivityDelegate()
    }

    override fun onBackPressed() = invokeDefaultOnBackPressed()

    open fun invokeDefaultOnBackPressed() = super.onBackPressed()
}
