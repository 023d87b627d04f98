/*
 * Default conversion passes cgi and urlType to CgiUtil.getCgiUrl and returns its possibly null
 * result.
 */
package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusiccommon.appconfig.Cgi
import com.tencent.qqmusiccommon.appconfig.CgiUtil

interface UrlConvertController {

    /**
     * url 转换规则
     */
    fun convertUrl(cgi: Cgi, urlType: Int) : String? {
        return CgiUtil.getCgiUrl(cgi, urlType)
    }
}
