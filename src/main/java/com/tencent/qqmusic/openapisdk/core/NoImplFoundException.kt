/*
 * Reports, as an SDKException, that no implementation was found, carrying only a message.
 */
package com.tencent.qqmusic.openapisdk.core

class NoImplFoundException(msg: String) : SDKException(msg)
