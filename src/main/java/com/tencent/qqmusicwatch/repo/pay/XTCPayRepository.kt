/*
 * Buys a cash item by fetching order data on the IO dispatcher and emitting the order id on a
 * shared event flow. It then stores the order fields and starts XTCPayActivity with them as
 * extras. Results from elsewhere come back through postEvent onto the same flow, which payEvents
 * exposes read-only. The order fields are shared mutable state that each purchase overwrites.
 */
package com.tencent.qqmusicwatch.repo.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tencent.qqmusicwatch.pay.PayEvent
import com.tencent.qqmusicwatch.pay.PayStatus
import com.tencent.qqmusicwatch.repo.base.BasePayRepository
import com.tencent.qqmusicwatch.response.WatchCashItem
import com.tencent.qqmusicwatch.scope.WatchScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class XTCPayRepository(
    val context: Context,
    val networkRepository: XTCNetworkRepository,
) : BasePayRepository() {

    /**
     * With no replay or buffer, events emitted while nobody collects are dropped, and emit waits
     * for active collectors.
     */
    private val payEventFlow = MutableSharedFlow<PayEvent>()

    /**
     * An empty string fails the isNullOrEmpty check just like null, so the check only passes after
     * a purchase fills these fields.
     */
    var orderId: String? = ""
    var verifyCode: String? = ""
    var paymentId: String? = null
    var orderTitle: String? = null

    override fun payEvents(): Flow<PayEvent> = payEventFlow.asSharedFlow()

    override suspend fun purchase(watchCashItem: WatchCashItem) {
        withContext(Dispatchers.IO) {
            val orderInfo = networkRepository.getXTCPayInfo(watchCashItem)
            val orderIdTemp = orderInfo.first
            val tokenTemp = orderInfo.second
            // This is emitted before the order fields are checked, so collectors get the order id
            // even when this purchase then ends in PAY_FAIL.
            payEventFlow.emit(PayEvent(PayStatus.ORDER_INFO_QQ, Bundle().apply {
                putString("key_pay_order_id", orderIdTemp)
            }))
            orderTitle = watchCashItem.getTimeText()
            orderId = orderIdTemp
            verifyCode = tokenTemp?.token
            paymentId = tokenTemp?.providerPaymentID
        }
        // Without an order id and a verify code the payment page cannot be opened
        if (orderId.isNullOrEmpty() || verifyCode.isNullOrEmpty()) {
            // A null Token leaves verifyCode null, so this path is taken and no activity starts.
            payEventFlow.emit(PayEvent(PayStatus.PAY_FAIL, null))
            return
        }
        val intent = Intent(context, XTCPayActivity::class.java)
        // Starting an activity from a context that is not an Activity needs this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(ORDER_ID_KEY, orderId)
        intent.putExtra(VERIFY_CODE_KEY, verifyCode)
        intent.putExtra(PAY_ITEM_KEY, watchCashItem)
        intent.putExtra(PAYMENT_ID_KEY, paymentId)
        intent.putExtra(ORDER_TITLE_KEY, orderTitle)
        context.startActivity(intent)
    }

    /**
     * Lets non-suspending callers push a result by emitting inside a coroutine started through
     * WatchScope.launchBG.
     */
    override fun postEvent(result: PayEvent) {
        WatchScope.launchBG {
            payEventFlow.emit(result)
        }
    }

    /**
     * These keys name the extras that purchase puts on the XTCPayActivity intent.
     */
    companion object {
        const val ORDER_ID_KEY = "key_xtc_order_id"
        const val VERIFY_CODE_KEY = "key_xtc_verify_code"
        const val PAY_ITEM_KEY = "key_xtc_pay_item"
        const val PAYMENT_ID_KEY = "key_xtc_Payment_id"
        const val ORDER_TITLE_KEY = "key_xtc_pay_order_title"
    }
}
