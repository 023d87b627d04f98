/*
 * Forwards every LoginApi call to api and every LoginApiInner call to apiInner, so one object
 * serves both interfaces.
 */
package com.tencent.qqmusic.openapisdk.business_common.login

import com.tencent.qqmusic.openapisdk.core.login.LoginApi

class LoginModuleApi(
    val api: LoginApi,
    private val apiInner: LoginApiInner
) : LoginApi by api, LoginApiInner by apiInner
