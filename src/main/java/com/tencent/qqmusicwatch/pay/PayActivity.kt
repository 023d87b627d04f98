/*
 * Hosts the payment flow in a full-screen frame layout whose content the view model swaps between
 * fragments. onCreate passes the blocking flag from the intent, has an order number generated,
 * sets the content view, binds the fragment manager to the container and then shows the
 * parent-agreement step. onDestroy clears the health manager's in-pay status.
 */
package com.tencent.qqmusicwatch.pay

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.tencent.qqmusicwatch.health.HealthManager
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PayActivity : Hilt_PayActivity() {
    private val TAG = "PayActivity"
    private val viewModel by lazy { ViewModelProvider(this).get(PayViewModel::class.java) }

    val containerLayout: FrameLayout by lazy {
        FrameLayout(this).apply {
            // A generated id is needed because the view model replaces fragments by container id.
            id = View.generateViewId()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        containerLayout.layoutParams = lp
        viewModel.blocked = intent.getBooleanExtra("key_block", false)
        viewModel.generateOrderNumber()
        setContentView(containerLayout)

        viewModel.bindFragmentManager(containerLayout.id, supportFragmentManager)
        // Navigation only works after the bind call above has stored the container id.
        viewModel.navigateToStatus(PayStatus.PARENT_AGREE)
    }

    override fun onDestroy() {
        super.onDestroy()
        HealthManager.setInPayStatus(false)
    }

    override fun onStart() {
        super.onStart()
    }
}
