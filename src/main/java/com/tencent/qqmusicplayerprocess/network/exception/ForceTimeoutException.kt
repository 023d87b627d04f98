package com.tencent.qqmusicplayerprocess.network.exception

import java.io.IOException

/** A request was ended by forceTimeOut, or was already delivered when its call went on. */
class ForceTimeoutException : IOException("force timeout")
