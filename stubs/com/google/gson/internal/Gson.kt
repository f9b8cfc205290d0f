// Stand-in for gson's object constructors, whose published version holds neither s nor e.
package com.google.gson.internal

import java.lang.reflect.Constructor
import sun.misc.Unsafe

interface ObjectConstructor<T> {
    fun construct(): T
}

object ConstructorConstructor {
    fun s(constructor: Constructor<*>): Any? = constructor.newInstance()

    fun e(type: Class<*>): Any? {
        val field = Unsafe::class.java.getDeclaredField("theUnsafe")
        field.isAccessible = true
        return (field.get(null) as Unsafe).allocateInstance(type)
    }
}
