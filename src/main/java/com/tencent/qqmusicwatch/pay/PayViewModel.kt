/*
 * Drives the payment screens: it holds the chosen cash item, both order ids and a success flag,
 * and swaps fragments in a bound container. initData loads the price group onto publicFlow and
 * collects pay events, turning them into navigation, a report or an error toast.
 * bindFragmentManager must run before navigateToStatus, which otherwise does nothing.
 */
package com.tencent.qqmusicwatch.pay

import android.app.Application
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tencent.qqmusic.qqmusicwatch.usecase.global.GetDeviceIDUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.pay.GetPayCashGroupUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.pay.GetPayEventFlowUseCase
import com.tencent.qqmusic.qqmusicwatch.usecase.pay.StartPayUseCase
import com.tencent.qqmusicwatch.health.HealthManager
import com.tencent.qqmusicwatch.homepage.BaseFragment
import com.tencent.qqmusicwatch.pay.fragment.OpenVipSuccessFragment
import com.tencent.qqmusicwatch.pay.fragment.ParentAgreeFragment
import com.tencent.qqmusicwatch.pay.fragment.PayFragment
import com.tencent.qqmusicwatch.report.WatchReport
import com.tencent.qqmusicwatch.response.WatchCashBody
import com.tencent.qqmusicwatch.response.WatchCashItem
import dagger.hilt.android.lifecycle.HiltViewModel
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@HiltViewModel
class PayViewModel @Inject constructor(private val application: Application) : ViewModel() {
    // 是否支付成功
    var paySuccess = false

    // 开通时长
    var cashItem: WatchCashItem? = null

    var blocked: Boolean = false
    // 订单号
    var orderNumber: String = ""
        /**
         * Written only by generateOrderNumber, so it stays empty until that runs.
         */
        private set
    // QQ支付订单号
    var payOrderId: String = ""
        /**
         * Set from each ORDER_INFO_QQ event; an event without the key resets it to empty.
         */
        private set

    @Inject
    lateinit var getPayGroup: GetPayCashGroupUseCase

    @Inject
    lateinit var getPayEventFlowUseCase: GetPayEventFlowUseCase

    @Inject
    lateinit var startPay: StartPayUseCase

    @Inject
    lateinit var getDeviceID: GetDeviceIDUseCase

    fun generateOrderNumber() {
        // Joins the millisecond clock and the device id without a separator, e.g. 123 and "abc"
        // give "123abc".
        orderNumber = "${System.currentTimeMillis()}${getDeviceID.getDeviceId()}"
    }

    fun initData() {
        viewModelScope.launch(Dispatchers.IO) {
            val payCashWrapper = getPayGroup()
            statusFlow.emit(payCashWrapper)
        }
        viewModelScope.launch(Dispatchers.Main) {
            // Runs on Main because the handlers replace fragments and show toasts.
            getPayEventFlowUseCase().collectLatest {
                // Statuses other than the three below go to navigateToStatus, which ignores any
                // status it has no fragment for.
                when (it.code) {
                    PayStatus.PAY_SUCCESS -> {
                        HealthManager.setInPayStatus(false)
                        paySuccess = true
                        // 支付成功，显示开通成功界面
                        navigateToStatus(it.code)
                    }
                    PayStatus.ORDER_INFO_QQ -> {
                        payOrderId = it.extra?.getString(PayEvent.KEY_PAY_ORDER_ID) ?: ""
                        HealthManager.setInPayStatus(true)
                        // No report once payment has succeeded, and none without a chosen cash
                        // item.
                        if (!paySuccess) {
                            cashItem?.let { item ->
                                WatchReport("42800901#null#null#exp#119")
                                        .withStr1("vip")
                                        .withInt1(item.product.periodNumber)
                                        .withStr2(payOrderId)
                                        .withStr3(orderNumber)
                                        .withStr10(item.product.price.toString())
                                        .report()
                            }
                        }
                    }
                    PayStatus.PAY_FAIL -> {
                        // A separate child of viewModelScope, so a newer event cancelling this
                        // collectLatest block does not cancel the toast.
                        viewModelScope.launch(Dispatchers.Main) {
                            val errorMsg = it.extra?.getString(PayEvent.KEY_ERROR_MSG) ?: ""
                            if (errorMsg.isNotEmpty()) {
                                Toast.makeText(application, errorMsg, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    else -> navigateToStatus(it.code)
                }
            }
        }
    }

    /**
     * Created with no replay: a value emitted while nobody collects publicFlow is dropped.
     */
    private val statusFlow: MutableSharedFlow<WatchCashBody?> = MutableSharedFlow()
    val publicFlow: SharedFlow<WatchCashBody?> = statusFlow.asSharedFlow()

    private var containerId: Int? = null
    /**
     * Held weakly so the view model, which can outlive the activity, does not keep its fragment
     * manager alive; once cleared, navigation does nothing.
     */
    private var fragmentManagerRef: WeakReference<FragmentManager>? = null

    fun bindFragmentManager(containerId: Int, fragment: FragmentManager) {
        this.containerId = containerId
        this.fragmentManagerRef = WeakReference(fragment)
    }

    fun navigateToStatus(status: PayStatus?) {
        // Returns early until bindFragmentManager has supplied a container.
        val containerId = this.containerId ?: return
        val fragment: BaseFragment = when (status) {
            PayStatus.PARENT_AGREE -> ParentAgreeFragment()
            PayStatus.START_PAY -> PayFragment()
            PayStatus.PAY_SUCCESS -> OpenVipSuccessFragment()
            else -> return
        }
        // Each call builds a new fragment and replaces the container's content; the transaction is
        // not added to the back stack.
        fragmentManagerRef?.get()?.beginTransaction()?.replace(containerId, fragment)?.commit()
    }

    fun startPayOrder() {
        viewModelScope.launch {
            // Does nothing when no cash item has been chosen.
            cashItem?.let { startPay(it) }
        }
    }
}
