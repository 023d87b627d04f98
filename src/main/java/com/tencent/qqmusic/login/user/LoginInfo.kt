/*
 * Immutable holder for a user's uin, which may be null, and password.
 */
package com.tencent.qqmusic.login.user

class LoginInfo(val uin: String?, val pwd: String)
