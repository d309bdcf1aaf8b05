/* The push client, its config and manifest settings. */
package co.brimevio.plus

import android.content.Context
import android.content.pm.PackageManager.GET_META_DATA
import co.brimevio.plus.dagger.*
import co.brimevio.plus.internal.*
import co.brimevio.plus.sentry.messages.b
import org.json.JSONObject
import java.util.UUID
import javax.inject.Inject

object Brimevio {
    /**
     * Looked up on every call, so using Brimevio before initialize throws
     * ComponentNotAvailableException.
     */
    private val core get() = BrimevioInternals.getComponent(CoreComponent::class.java) ?: throw ComponentNotAvailableException("core")

    fun initialize(context: Context) {
        val component = DaggerCoreComponent.factory().create(context.applicationContext)
        BrimevioInternals.components[CoreComponent::class.java] = component
        // Runs after the component is registered, and hooks the sentry_config handler into
        // PostOffice.downstream.
        b(component.config(), component.postOffice())
    }

    fun setCustomId(customId: String?) {
        // With a null id, putString(key, null) removes the stored entry, and JSONObject.put drops
        // the custom_id key from the message.
        core.config().updateConfig("custom_id", customId)
        core.postOffice().sendMessage(JSONObject().put("type", "custom_id").put("custom_id", customId))
    }

    fun getDeviceId() = with(core.config()) {
        // A missing or empty id is replaced by a random UUID that is saved, so later calls return
        // the same one.
        getObject("device_id", String::class.java, "").ifEmpty { UUID.randomUUID().toString().also { updateConfig("device_id", it) } }
    }
}

class BrimevioConfig @Inject constructor(context: Context) {
    private val preferences = context.getSharedPreferences("brimevio_config", Context.MODE_PRIVATE)

    fun getInteger(key: String, default: Int) = preferences.getInt(key, default)

    fun <T> getObject(key: String, type: Class<T>, default: T): T {
        val value = preferences.all[key] ?: return default
        // Enums are matched by toString against the stored string. Any other type is cast, so
        // asking for a type other than the stored one throws ClassCastException.
        return if (type.isEnum) type.enumConstants.first { "$it" == value } else type.cast(value)
    }

    /**
     * Int, Long and Boolean keep their type. Anything else, enums included, is stored as a string.
     */
    fun updateConfig(key: String, value: Any?) = preferences.edit().apply {
        when (value) {
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Boolean -> putBoolean(key, value)
            else -> putString(key, value?.toString())
        }
    }.apply()

    fun <T : Enum<T>> updateConfig(key: String, type: Class<T>, value: T) = updateConfig(key, value.name)
}

fun BrimevioConfig.upstreamBackoffDelay() = getObject("upstream_sender_backoff_delay", Long::class.javaObjectType, 30_000L)

/**
 * Unscoped, so Dagger builds a new one for each request and reads the meta-data again.
 */
class AppManifest @Inject constructor(context: Context) {
    private val metaData = context.packageManager.getApplicationInfo(context.packageName, GET_META_DATA).metaData
    val httpEnabled = metaData.getBoolean("brimevio_http_enabled")
    val httpUrl = metaData.getString("brimevio_http_url", "")
}
