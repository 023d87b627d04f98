/*
 * Decides whether a plugin feature is on by making one ratio-based roll per period and storing the
 * result in a key-value table, so repeated checks within the period give the same answer.
 * isEnableNow reads the stored period end, keyed by plugin id plus END_TS_SUFFIX. Before that
 * moment it reuses the stored TRUE/FALSE flag through isEnableInternal. Otherwise it rolls again,
 * stores a new end at a future midnight from getDayStartMillis along with the new flag, and
 * reports FIRST or RESET through the optional callback. isLastEnable only reads the stored flag.
 */
package com.lordaren.fireeye.lib.base

import com.lordaren.fireeye.lib.base.db.table.KeyValueTable
import com.lordaren.fireeye.lib.base.plugin.IPlugin
import com.lordaren.fireeye.lib.base.util.Utils
import java.util.Calendar

/**
 * 插件通用的控制开关（配合DB）
 */
object PluginCommonSwitch {

    const val TAG = "PluginCommonSwitch"

    const val END_TS_SUFFIX = "_SUFFIX_SWITCH_END_TS"

    const val ENABLE_SUFFIX = "_SUFFIX_SWITCH_IS_ENABLE"

    const val TRUE_VALUE = "TRUE"

    const val FALSE_VALUE = "FALSE"

    interface ISwitchTypeCallback {
        fun onSwitchType(switchType: SwitchType)
    }

    enum class SwitchType(val value: Int) {
        /** 未知情形，一般是DB或help对象有误 */
        UNKNOWN(0),

        /** 刚重新开始一轮流程 */
        FIRST(1),

        /** 开始一轮流程 */
        RESET(2),

        /** 使用上一次配置（在本轮周期内 */
        REUSE(3)
    }

    /**
     * 获取N天后对应的零点
     * @param addDay 0：当天的零点；-1：前一天的零点；1：下一个零点
     * @return 毫秒时间戳
     */
    fun getDayStartMillis(addDay: Int = 1): Long {
        val calendar = Calendar.getInstance()
        // Days are added before the time is zeroed, so an addDay of 1 at 15:30 yields the next
        // day's 00:00:00.000 in the default time zone.
        calendar.add(Calendar.DATE, addDay)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /**
     * DB读取接口，并转型为bool
     */
    fun isEnableInternal(pluginName: String): Boolean {
        val isEnable = Global.dbHelper?.handler?.query(KeyValueTable("$pluginName$ENABLE_SUFFIX")) {
        } as? String
        return when {
            // Only the exact string TRUE counts as enabled; a missing, blank or other value gives
            // false.
            !isEnable.isNullOrBlank() -> TRUE_VALUE == isEnable
            else -> false
        }
    }

    /**
     * 获取上次开关配置值
     *
     * @param plugin 插件对象
     * @return 开关
     */
    fun isLastEnable(plugin: IPlugin): Boolean {
        val pluginName = plugin.getPluginId()
        FireEyeLog.info(
            TAG,
            "[isLastEnable] pluginName=$pluginName, plugin=$plugin"
        )
        return isEnableInternal(pluginName)
    }

    /**
     * 使用回调开关，并返回对应命中值，封装好判断和读取DB逻辑
     *
     * @param plugin 插件对象
     * @param percent 百分比，0-1
     *
     * @param callback 回调函数
     * @param amount >=1的数，代表往后推多少个零点，填1代表下一个零点前都不重新计算
     * @return 开关
     */
    @JvmOverloads
    fun isEnableNow(
        plugin: IPlugin,
        percent: Double,
        callback: ISwitchTypeCallback? = null,
        amount: Int = 1
    ): Boolean {
        val pluginName = plugin.getPluginId()
        FireEyeLog.info(
            TAG,
            "[isEnableNow] pluginName=$pluginName, ratio=$percent, amount=$amount, plugin=$plugin"
        )

        // Amount 0 or less would place the end at today's or an earlier midnight, so every call
        // would roll again.
        if (amount < 1) {
            throw RuntimeException("[isEnableNow] param 'amount' must equal or bigger than 1")
        }
        val dbHelper = Global.dbHelper
        val ret = dbHelper?.handler?.run {
            val endTss =
                this.query(KeyValueTable("$pluginName$END_TS_SUFFIX")) {
                }
                        as? String
            // A missing or non-numeric stored end becomes 0, which forces a new roll that is
            // reported as FIRST.
            val endTs = endTss?.toLongOrNull() ?: 0L
            val curTs = System.currentTimeMillis()
            FireEyeLog.info(TAG, "[isEnableNow] endTs=$endTs, curTs=$curTs")
            when {
                // The stored flag is reused only while the current time is strictly before the
                // stored end; at or after it, a new roll is made.
                endTs > 0 && curTs < endTs -> {
                    callback?.onSwitchType(SwitchType.REUSE)
                    isEnableInternal(pluginName)
                }
                else -> {
                    //reset ts
                    val isHit = Utils.hitByRatio(percent)
                    val newEndTs = getDayStartMillis(amount)
                    FireEyeLog.info(TAG, "[isEnableNow] newEndTs=$newEndTs, isHit=$isHit")
                    // Both keys are overwritten for this plugin, so the new roll holds until the
                    // midnight chosen by amount.
                    this.insert(KeyValueTable("$pluginName$END_TS_SUFFIX", newEndTs.toString())) {
                        0L
                    }
                    this.insert(
                        KeyValueTable(
                            "$pluginName$ENABLE_SUFFIX",
                            if (isHit) TRUE_VALUE else FALSE_VALUE
                        )
                    ) {
                        0L
                    }
                    when {
                        endTs <= 0 -> callback?.onSwitchType(SwitchType.FIRST)
                        else -> callback?.onSwitchType(SwitchType.RESET)
                    }
                    isHit
                }
            }
        } ?: let {
            // Reached when dbHelper or its handler is null; nothing is stored, and the switch
            // reads as off.
            FireEyeLog.error(TAG, "[isEnableNow] something wrong, dbHelper = null")
            callback?.onSwitchType(SwitchType.UNKNOWN)
            false
        }
        return ret
    }
}
