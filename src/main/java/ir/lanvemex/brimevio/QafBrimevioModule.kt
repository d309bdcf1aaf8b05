/*
 * Exposes Brimevio to JavaScript as the Expo module QafBrimevio, with async functions that set the
 * user's custom id and read the device id.
 */
package ir.lanvemex.brimevio

import co.brimevio.plus.Brimevio

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.kotlin.modules.ModuleDefinitionData

class QafBrimevioModule : Module() {
    override fun definition(): ModuleDefinitionData = ModuleDefinition {
        Name("QafBrimevio")

        AsyncFunction("setUser") { customerId: String? ->
            Brimevio.setCustomId(customerId)
            // Resolves true once setCustomId returns; a null id is passed through unchanged.
            return@AsyncFunction true
        }

        AsyncFunction("deviceId") {
             return@AsyncFunction Brimevio.getDeviceId()
        }
    }
}
