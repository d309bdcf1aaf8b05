/* Brimevio's core Dagger component. */
package co.brimevio.plus.dagger

import android.content.Context
import co.brimevio.plus.*
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.tasks.HttpSenderTask
import dagger.*
import javax.inject.Singleton

/**
 * Singleton scope makes postOffice() return one shared PostOffice per component. The unscoped
 * config() and appManifest() build new instances on each call.
 */
@Singleton @Component
interface CoreComponent {
    fun inject(task: HttpSenderTask)
    fun config(): BrimevioConfig
    fun appManifest(): AppManifest
    fun postOffice(): PostOffice

    @Component.Factory
    interface Factory {
        /**
         * Binds the given context as the Context used for injection.
         */
        fun create(@BindsInstance context: Context): CoreComponent
    }
}
