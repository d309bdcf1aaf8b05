/* The app's start. */
package com.welravo.app

import android.app.Application
import androidx.work.Configuration
import co.brimevio.plus.Brimevio

class MainApplication : Application(), Configuration.Provider {
    override fun onCreate() {
        super.onCreate()
        // Runs before any activity is created, so the core component exists when app code or tests
        // look it up.
        Brimevio.initialize(this)
    }

    override val workManagerConfiguration = Configuration.Builder().build()
}
