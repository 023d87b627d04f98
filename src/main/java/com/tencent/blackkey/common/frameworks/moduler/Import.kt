package com.tencent.blackkey.common.frameworks.moduler

/** Marks a manager type that the host app supplies through its ManagerFactory. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Import
