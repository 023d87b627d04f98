package com.tencent.qqmusiccommon.util.parser

import java.lang.reflect.ParameterizedType

/**
 * The class given as type argument [index] of the generic superclass of [obj]'s class, e.g.
 * String for an object of `class L : Listener<String>()`. Throws when the superclass is not
 * parameterized or the argument is not a plain class.
 */
fun getGenericClass(obj: Any, index: Int): Class<*> {
    val type = obj.javaClass.genericSuperclass as? ParameterizedType
        ?: throw IllegalArgumentException("${obj.javaClass} has no generic superclass")
    val arg = type.actualTypeArguments[index]
    return when (arg) {
        is Class<*> -> arg
        is ParameterizedType -> arg.rawType as Class<*>
        else -> throw IllegalArgumentException("type argument $index of ${obj.javaClass} is $arg")
    }
}
