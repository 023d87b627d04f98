/*
 * Open base exception for SDK errors that holds only a message.
 */
package com.tencent.qqmusic.openapisdk.core

open class SDKException(msg: String) : Exception(msg)
