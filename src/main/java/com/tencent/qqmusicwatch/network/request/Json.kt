/*
 * Builds Gson JSON trees with a Builder that keeps a stack of JsonObjects. obj pushes a fresh
 * object, runs the lambda with the builder as receiver, then pops and returns it, so a nested obj
 * call fills its own object before handing it back to the enclosing block. Values are mapped to
 * JSON by their runtime type, and unknown types are stored as their toString text.
 */
package com.tencent.qqmusicwatch.network.request

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.Stack

class Json private constructor() {
    companion object {
        private fun array(vararg args: Any) = Builder().array(*args)

        private fun obj(content: Builder.() -> Unit): JsonObject {
            val builder = Builder()
            return builder.obj(content)
        }

        class Builder {
            // JsonObjects under construction; the innermost one is on top
            private val objects = Stack<JsonObject>()

            /**
             * java.util.Stack.peek throws EmptyStackException outside an obj block, because
             * nothing has been pushed yet.
             */
            private fun getCurrent() = objects.peek()

            fun obj(content: Builder.() -> Unit): JsonObject {
                objects.push(JsonObject())
                content.invoke(this)
                return objects.pop()
            }

            /**
             * Adds the value under this key to the innermost object. Char, Number, String and
             * Boolean become primitives, a JsonElement is attached as is, and anything else is
             * stored as its toString text.
             */
            private infix fun String.to(value: Any) {
                when (value) {
                    is Char -> getCurrent().addProperty(this, value)
                    is Number -> getCurrent().addProperty(this, value)
                    is String -> getCurrent().addProperty(this, value)
                    is Boolean -> getCurrent().addProperty(this, value)
                    is JsonElement -> getCurrent().add(this, value)
                    else -> getCurrent().addProperty(this, value.toString())
                }
            }

            /**
             * Copies the iterable into an array so the vararg overload does the per-element type
             * mapping.
             */
            private fun array(list: Iterable<Any>): JsonArray = array(*list.toList().toTypedArray())

            fun array(vararg args: Any): JsonArray {
                val jsonArray = JsonArray()
                args.forEach {
                    when (it) {
                        is Char -> jsonArray.add(it)
                        is Number -> jsonArray.add(it)
                        is String -> jsonArray.add(it)
                        is Boolean -> jsonArray.add(it)
                        is JsonElement -> jsonArray.add(it)
                        else -> jsonArray.add(it.toString())
                    }
                }
                return jsonArray
            }
        }
    }
}
