/* Brimevio's started components. */
package co.brimevio.plus.internal

object BrimevioInternals {
    val components = mutableMapOf<Class<*>, Any>()

    /**
     * An unregistered type gives null, since Class.cast passes null through.
     */
    fun <T> getComponent(type: Class<T>): T? = type.cast(components[type])
}

class ComponentNotAvailableException(name: String) : Exception("$name not available")
