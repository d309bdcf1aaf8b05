/* Brimevio's started components by type, and the error for one that is not started. */
package co.brimevio.plus.internal

object BrimevioInternals {
    val components = mutableMapOf<Class<*>, Any>()

    fun <T> getComponent(type: Class<T>): T? = type.cast(components[type])
}

class ComponentNotAvailableException(name: String) : Exception("Brimevio component $name is not available")
