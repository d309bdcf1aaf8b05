/* Stand-in for Expo's module API. */
package expo.modules.kotlin.modules

abstract class Module { abstract fun definition(): ModuleDefinitionData }

class ModuleDefinitionData {
    private val functions = mutableMapOf<String, (Array<out Any?>) -> Any?>()

    /**
     * Ignored here, while Expo registers the module under this name.
     */
    fun Name(name: String) {}

    fun AsyncFunction(name: String, body: () -> Any?) { functions[name] = { body() } }

    fun <P0> AsyncFunction(name: String, body: (P0) -> Any?) { functions[name] = { body(it[0] as P0) } }

    fun call(function: String, vararg args: Any?) = functions.getValue(function)(args)
}

fun ModuleDefinition(block: ModuleDefinitionData.() -> Unit) = ModuleDefinitionData().apply(block)
