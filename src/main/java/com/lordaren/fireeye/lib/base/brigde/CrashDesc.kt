/*
 * Holds the id, type, message and stack text of one crash, each nullable.
 */
package com.lordaren.fireeye.lib.base.brigde

data class CrashDesc(val exceptionUuid: String?, val exceptionType: String?, val exceptionMsg: String?, val exceptionStack: String?)
