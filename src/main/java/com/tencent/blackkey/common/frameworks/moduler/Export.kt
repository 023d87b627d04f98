package com.tencent.blackkey.common.frameworks.moduler

import kotlin.reflect.KClass

/** Marks a manager that the framework offers to the host; config names the type its getConfig returns. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Export(val config: KClass<*> = Any::class)
