/*
 * Runs one watch payment as a short-lived activity. onCreate reads the order fields and product
 * from the launching intent, builds a pay request and hands it to PayApiManager; if a required
 * value is missing, it posts a failure event and closes instead. The pay app's reply comes back
 * through onNewIntent, which passes the intent to handleIntent so that onResponse is called on
 * this activity. onResponse maps the error code to a message, queries the server off the main
 * thread, then posts the result to the shared repository and finishes. onResume closes the
 * activity when it comes back without a reply.
 */
package com.tencent.qqmusicwatch.repo.pay

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusicwatch.pay.PayEvent
import com.tencent.qqmusicwatch.pay.PayStatus
import com.tencent.qqmusicwatch.repo.base.BasePayRepository
import com.tencent.qqmusicwatch.response.WatchCashItem
import com.xtc.payapi.contact.BaseRequest
import com.xtc.payapi.contact.BaseResponse
import com.xtc.payapi.contact.IPayResponseCallback
import com.xtc.payapi.contact.ProductInfo
import com.xtc.payapi.contact.SendPayMesToXTC
import com.xtc.payapi.paymanager.PayApiManager
import dagger.hilt.android.AndroidEntryPoint
import java.math.BigDecimal
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class XTCPayActivity : Hilt_XTCPayActivity(), IPayResponseCallback {

    private var orderId: String? = ""
    private var verifyCode: String? = ""
    private var paymentId: String? = null
    private var orderTitle: String? = null

    private var payApiManager: PayApiManager? = null
    /**
     * Null until the first onResume, which sets it to false. onNewIntent sets it to true, so the
     * next onResume keeps the activity open.
     */
    private var intentReceived: Boolean? = null

    @Inject
    lateinit var xtcRepository: BasePayRepository

    @Inject
    lateinit var xtcNetworkRepository: XTCNetworkRepository

    private val logTag = "XTCPayActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        payApiManager = PayApiManager(this)

        val bundle = intent
        orderId = bundle.getStringExtra("key_xtc_order_id")
        verifyCode = bundle.getStringExtra("key_xtc_verify_code")
        paymentId = bundle.getStringExtra("key_xtc_Payment_id")
        orderTitle = bundle.getStringExtra("key_xtc_pay_order_title")
        val bean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getParcelableExtra("key_xtc_pay_item", WatchCashItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelableExtra("key_xtc_pay_item")
        }
        // orderTitle is not checked here because it is only used in the title text.
        if (bean == null || (orderId.isNullOrEmpty() || verifyCode.isNullOrEmpty() || paymentId.isNullOrEmpty())) {
            xtcRepository.postEvent(PayEvent(PayStatus.PAY_FAIL, null))
            finish()
            return
        }

        val request = buildPayRequest(bean)
        payApiManager?.sendRequestToXTC(request)

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // handleIntent is given this activity as the callback, so the reply arrives in onResponse.
        payApiManager?.handleIntent(intent, this)
        intentReceived = true
    }

    override fun onRequest(request: BaseRequest?) {
        MLog.f(logTag, "[onRequest] $request")
    }

    override fun onResponse(response: BaseResponse?) {
        val resp = response as SendPayMesToXTC.Response
        MLog.f(logTag, "onResponse called with: response=$resp")
        var toastContent: String? = null
        val errorCode = resp.errorCode ?: ""
        // Branches are tried in order and, apart from -1, match by substring, so the first code
        // the string contains wins. A code that matches nothing, such as the success value 1,
        // leaves the message null.
        when {
            errorCode == "-1" -> toastContent = "网络异常"
            errorCode.contains("ERROR_FREQUENT_REQUEST") || errorCode.contains("1003") -> toastContent = "支付频繁,请稍后再使用"
            errorCode.contains("12001") -> toastContent = "参数无效"
            errorCode.contains("12005") -> toastContent = "支付数额不相同"
            errorCode.contains("12006") -> toastContent = "订单创建错误"
            errorCode.contains("12008") -> toastContent = "支付中心获取支付凭证失败"
            errorCode.contains("12009") -> toastContent = "订单号不存在"
            errorCode.contains("12010") -> toastContent = "传参用户和实际用户信息不符,无法获取订单详情"
            errorCode.contains("12012") -> toastContent = "第三方订单id没变,但是商品内容有修改"
            errorCode.contains("12013") -> toastContent = "订单已支付"
            errorCode.contains("12099") -> toastContent = "其它错误"
            errorCode.contains("12201") -> toastContent = "请求参数有问题"
        }
        // Only an exact 1 counts as success, and a null code counts as failure.
        val status = if (resp.errorCode == "1") PayStatus.PAY_SUCCESS else PayStatus.PAY_FAIL


        // The server result is only logged. The event is posted after that call returns, back on
        // the main dispatcher, and finish runs last.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val result = xtcNetworkRepository.getPayResultFromQQServer(orderId)
                MLog.f(logTag, "onResponse: $result")
            }
            xtcRepository.postEvent(PayEvent(status, Bundle().apply {
                putString("key_error_code", resp.errorCode)
                putString("key_error_msg", toastContent)
            }))
            finish()
        }

    }

    override fun onResume() {
        super.onResume()
        // The first resume after onCreate sees null and sets the flag to false. If the activity
        // resumes again with no onNewIntent in between, the flag is still false and the activity
        // closes. After a reply the flag is true and is reset to false.
        if (intentReceived == false) {
            finish()
        } else {
            intentReceived = false
        }
    }

    fun buildPayRequest(bean: WatchCashItem): SendPayMesToXTC.Request {

        val request = SendPayMesToXTC.Request().apply {
            appId = "YOUR_XTC_PAY_APP_ID"
            // The order id sent to the pay API comes from paymentId. orderId is used only for the
            // server query in onResponse.
            this.orderId = paymentId
            isUseSdkOpenid = true
            checkCode = verifyCode
            payType = 3
            // The price is divided by 100 and rounded to two places. For example, 1990 gives 19.9,
            // which BigDecimal holds as 19.8999…, and HALF_UP turns it into 19.90.
            totalPrice = BigDecimal(bean.product.price / 100.0).setScale(2, BigDecimal.ROUND_HALF_UP)
            describeTitle = "QQ音乐豪华绿钻$orderTitle"
        }
        val productInfos = ArrayList<ProductInfo>()
        val productInfo = ProductInfo().apply {
            productId = "1"
            productName = "vip3"
            price = BigDecimal(bean.product.price / 100.0).setScale(2, BigDecimal.ROUND_HALF_UP)
            number = 1
        }
        productInfos.add(productInfo)
        // 商品购买信息 productInfos 数组序列化 json 字符串
        request.productInfos = GsonHelper.toJson(productInfos)
        MLog.f(logTag, " req: $request")
        return request
    }


}
