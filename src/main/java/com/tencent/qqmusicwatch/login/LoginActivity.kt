/*
 * Runs a QR-code login screen. Each onStart asks the view model to begin a QR login, then collects
 * two flows in parallel. When an auth emission carries a URL in its second element, that URL
 * becomes a 512-pixel QR bitmap with a centred logo. A missing URL or logo shows the retry group
 * instead. The status flow finishes the activity on 0, ignores -11, and shows the retry group and
 * a failure toast for any other value.
 */
package com.tencent.qqmusicwatch.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.report.WatchReport
import com.tencent.qqmusicwatch.utils.QRUtils
import com.tencent.qqmusicwatch.utils.dpToPx
import com.tencent.qqmusicwatch.view.TopTimeView
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity() {

    private val logTag = "LoginActivity"

    /**
     * Keeps the coroutine started in onStart so the next onStart can cancel it first;
     * lifecycleScope lives until destroy, so without this each return to the foreground would add
     * another pair of collectors.
     */
    private var startJob: Job? = null

    private val viewModel by lazy {
        ViewModelProvider(this)[LoginViewModel::class.java]
    }

    private val qrCodeImageView by lazy {
        findViewById<ImageView>(R.id.G)
    }

    private val pbLoadingView by lazy {
        findViewById<View>(R.id.y)
    }

    private val groupErrorRetry by lazy {
        findViewById<View>(R.id.k)
    }

    private val groupErrorRetryText by lazy {
        findViewById<TextView>(R.id.k0)
    }

    private fun initTopBar() {
        val topBarView = findViewById<TopTimeView>(R.id.i0)
        topBarView.showLeftImage()
        topBarView.setTitle("微信/QQ扫码登录")
        topBarView.setLeftClickListener {
            finish()
        }

        // Only the retry text is set here; whether the retry group is visible is decided later by
        // the flow collectors.
        if (!viewModel.isNetWorkAvailable.isNetworkAvailable()) {
            groupErrorRetryText.text = "无网络"
        }
    }

    /**
     * The loading view shown here stays visible until the auth collector next runs, which hides it
     * whether or not a bitmap was built.
     */
    private fun startLogin() {
        MLog.r(logTag, "startLogin")
        pbLoadingView.visibility = View.VISIBLE
        viewModel.startQRLogin()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c)

        initTopBar()

        // An absent extra yields 0, which matches neither expired-session code, so no toast
        // appears.
        val msgId = intent.getIntExtra("key_msg_id", 0)
        Log.d(logTag, "onCreate: $msgId")

        if (msgId == 1001 || msgId == 1008) {
            val toast = Toast.makeText(this, "登录信息已过期，请重新登录", Toast.LENGTH_SHORT)
            toast.show()
        }

        findViewById<View>(R.id.n).setOnClickListener {
            startLogin()
        }

        groupErrorRetry.setOnClickListener {
            startLogin()
        }


        WatchReport(
            "42800888#null#null#exp#119"
        ).report()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onStart() {
        super.onStart()
        startJob?.cancel()
        startJob = lifecycleScope.launch {

            startLogin()

            launch {
                // collectLatest drops unfinished work for an older emission when a newer one
                // arrives, so only the newest URL is drawn.
                viewModel.authFlow.collectLatest {
                    val url = it?.second

                    // For example, an emission whose second element is null gives a null bitmap,
                    // which makes the retry group visible below.
                    val bitmap = if (url != null) {

                        // 二维码中心的Logo
                        val logo = getDrawable(R.drawable.i)

                        if (logo != null) {
                            QRUtils.createQrCodeWithDrawable(
                                content = url,
                                size = 512,
                                logoDrawable = logo,
                                cornerRadius = 5.dpToPx().toFloat(),
                            )
                        } else {
                            null
                        }
                    } else {
                        null
                    }


                    // A null bitmap leaves any earlier QR image in place, so only the retry group
                    // signals the failure.
                    if (bitmap != null) {
                        qrCodeImageView.setImageBitmap(bitmap)
                    }

                    groupErrorRetry.visibility = if (bitmap == null) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                    pbLoadingView.visibility = View.GONE

                    MLog.I(logTag, "bitmap: ${null != bitmap}")

                }
            }


            launch {
                // Runs alongside the auth collector in the same parent job, so cancelling startJob
                // stops both.
                viewModel.statusFlow.collectLatest {
                    when (it) {
                        // 登录成功
                        0 -> {
                            Toast.makeText(
                                this@LoginActivity,
                                "登录成功",
                                Toast.LENGTH_SHORT
                            ).show()
                            finish()
                        }

                        -11 -> {
                            // 不处理
                        }

                        else -> {
                            // Unlike the auth path, this branch leaves the loading view's
                            // visibility unchanged.
                            groupErrorRetry.visibility = View.VISIBLE

                            if (!viewModel.isNetWorkAvailable.isNetworkAvailable()) {
                                groupErrorRetryText.text = "无网络"
                            }

                            Toast.makeText(
                                this@LoginActivity,
                                "失败",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }

        }
    }

}
