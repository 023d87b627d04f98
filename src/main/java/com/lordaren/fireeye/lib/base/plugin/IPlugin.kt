/*
 * Declares what every monitoring plugin must provide: an id, enable, init, disable and destroy
 * steps, JSON config, issue reporting and foreground callbacks. Only prepareIssues has a default,
 * and it does nothing.
 */
package com.lordaren.fireeye.lib.base.plugin

import android.app.Application
import com.lordaren.fireeye.lib.base.report.Issue
import org.json.JSONObject

interface IPlugin {

    /** 插件ID **/
    fun getPluginId(): String

    /** 启用插件 **/
    fun enable(): List<String>?

    /** 通过进程Application初始化 **/
    fun initWithApp(app: Application)

    /** 禁用执行功能 **/
    fun disable()

    /** 销毁执行功能 **/
    fun destroy()

    /** 是否可上报 **/
    fun isReportable(): Boolean

    /** 应用插件配置 **/
    fun applyConfig(config: JSONObject?)

    /** 触发上报 **/
    fun reportIssue(issue: Issue)

    /** 前后台切换回调 **/
    fun onAppForegroundChanged(isForeground: Boolean)

    /**
     * 准备上报的问题列表，默认不做处理
     */
    fun prepareIssues(issueList: List<Issue>) {}
}
