/*
 * BINARY retention keeps the annotation in class files, where bytecode coverage tools can read it,
 * but not at runtime.
 */
package com.tencent.qqmusic.openapisdk.androidtest

/** Marks code that test coverage leaves out. */
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD,
    AnnotationTarget.CONSTRUCTOR, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER
)
annotation class Generated(val value: String = "")
