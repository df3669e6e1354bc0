/*
 * Loads a class by name, checks that it is a concrete subtype of an expected type, and builds an
 * instance by matching the supplied values to constructor parameters by their Java type.
 * loadByReflection uses validateLoadedClass as its gate, then picks a constructor and calls it
 * with the matched arguments. Any exception along the way is swallowed and reported as a single
 * SPNSConfigurationException that names the class.
 */
package com.zallavex.spns.client.android

import kotlin.reflect.KClass
import kotlin.reflect.KFunction
import kotlin.reflect.KParameter
import kotlin.reflect.full.isSuperclassOf
import kotlin.reflect.jvm.javaType

internal class SPNSReflectionUtility {
    @Throws(SPNSConfigurationException::class)
    fun <T : Any> loadByReflection(className: String, classToValidateAgainst: KClass<T>,
                                   constructorParameters: MutableMap<KClass<*>, Any>) : T {
        try {
            val loadedClass: Class<*> = Class.forName(className)
            val validatedClass: KClass<T>? = validateLoadedClass(
                loadedClass.kotlin,
                classToValidateAgainst
            )
            if (validatedClass != null) {
                // Picks the first constructor, in reflection order, with at least as many
                // parameters as there are supplied values; with one supplied value, a no-argument
                // constructor is skipped.
                val constructor: KFunction<T>? = validatedClass.constructors.firstOrNull { currentConstructor ->
                    currentConstructor.parameters.size >= constructorParameters.size
                }
                if (constructor != null) {
                    val arguments: MutableMap<KParameter, Any> = HashMap<KParameter, Any>(constructorParameters.size)

                    constructorParameters.keys.forEach { parameterType ->
                        for (parameter in constructor.parameters) {
                            // Types must match exactly, so a value keyed by a subclass never fills
                            // a parameter declared as its supertype.
                            if (parameter.type.javaType == parameterType.java) {
                                arguments[parameter] = constructorParameters[parameterType]!!
                            }
                        }
                    }

                    // Parameters left unmatched are omitted, so callBy succeeds only if they are
                    // optional; otherwise it throws, and the catch turns that into the exception
                    // below.
                    return constructor.callBy(arguments)
                }
            }
        } catch (ignore: Exception) {
        }
        // Reached when validation fails, no constructor qualifies, or any step throws.
        throw SPNSConfigurationException(
            String.format(
                "Cannot load class with name: %s",
                className
            )
        )
    }

    // Returns the loaded class only if it is a concrete subtype of the expected class
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> validateLoadedClass(loadedClass: KClass<*>, classToValidateAgainst: KClass<T>): KClass<T>? {
        // isSuperclassOf also holds when both classes are the same, so the expected class itself
        // is accepted if it is concrete.
        return if (classToValidateAgainst.isSuperclassOf(loadedClass) && !loadedClass.isAbstract) {
            loadedClass as KClass<T>
        } else {
            null
        }
    }
}
