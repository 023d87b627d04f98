/*
 * Pairs a pay status with an optional bundle read through the keys below.
 */
package com.tencent.qqmusicwatch.pay

import android.os.Bundle

data class PayEvent(val code: PayStatus, val extra: Bundle?) {
    companion object {
        const val KEY_PAY_ORDER_ID = "key_pay_order_id"
        const val KEY_ERROR_CODE = "key_error_code"
        const val KEY_ERROR_MSG = "key_error_msg"
    }
}
