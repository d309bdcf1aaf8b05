/* The push client's entry: start, custom id, device id. */
package co.brimevio.plus

import android.content.Context
import co.brimevio.plus.dagger.*
import co.brimevio.plus.internal.*
import co.brimevio.plus.sentry.messages.b
import org.json.JSONObject
import java.util.UUID

object Brimevio {
    private val core get() = BrimevioInternals.getComponent(CoreComponent::class.java) ?: throw ComponentNotAvailableException("core")

    fun initialize(context: Context) {
        val component = DaggerCoreComponent.factory().create(context.applicationContext)
        BrimevioInternals.components[CoreComponent::class.java] = component
        b(component.config(), component.postOffice())
    }

    fun setCustomId(customId: String?) {
        core.config().updateConfig("custom_id", customId)
        core.postOffice().sendMessage(JSONObject().put("type", "custom_id").put("custom_id", customId))
    }

    fun getDeviceId() = with(core.config()) {
        getObject("device_id", String::class.java, "").ifEmpty { UUID.randomUUID().toString().also { updateConfig("device_id", it) } }
    }
}
