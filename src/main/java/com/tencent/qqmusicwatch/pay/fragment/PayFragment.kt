/*
 * Shows the payment page inside a black BoxInsetLayout and connects it to the activity-scoped
 * PayViewModel. onViewCreated starts collecting publicFlow, then calls initData. Each emission
 * rebuilds PayFragmentView, and an item click stores that item in cashItem and calls
 * startPayOrder. onResume sends an exposure report unless paySuccess is set, and the top bar's
 * left button finishes the host activity.
 */
package com.tencent.qqmusicwatch.pay.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.wear.widget.BoxInsetLayout
import com.tencent.qqmusicwatch.homepage.BaseFragment
import com.tencent.qqmusicwatch.pay.PayViewModel
import com.tencent.qqmusicwatch.report.WatchReport
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PayFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so the pay state and the order number are shared with it and
     * outlive this fragment's view.
     */
    private val payViewModel by activityViewModels<PayViewModel>()
    /**
     * Built on first access from onCreateView and then kept for the fragment instance's lifetime.
     */
    private val rootView by lazy { PayFragmentView(requireContext()) }

    private fun setupListeners() {
        // Clears any previously chosen item; this runs after initData in onViewCreated.
        payViewModel.cashItem = null
        rootView.topView.setLeftClickListener {
            requireActivity().finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // BOX_ALL on the child keeps the whole page inside the inset square on round screens, with
        // the black background around it.
        return BoxInsetLayout(requireContext()).apply {
            setBackgroundColor(Color.BLACK)
            addView(
                this@PayFragment.rootView.apply {
                    layoutParams = BoxInsetLayout.LayoutParams(
                        BoxInsetLayout.LayoutParams.MATCH_PARENT,
                        BoxInsetLayout.LayoutParams.MATCH_PARENT
                    ).apply {
                        boxedEdges = BoxInsetLayout.LayoutParams.BOX_ALL
                    }
                }
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Skipped once paySuccess is set; otherwise every resume reports, tagging block or active
        // from the blocked flag together with the current order number.
        if (!payViewModel.paySuccess) {
            WatchReport("42800891#null#null#exp#119")
                .withStr4(if (payViewModel.blocked) "block" else "active")
                .withStr3(payViewModel.orderNumber)
                .report()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView.topView.apply {
            setTitle("QQ音乐豪华绿钻")
            showLeftImage()
        }
        // 收集支付数据
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels a still-running block when a new value arrives; setData runs
            // synchronously, so each emission simply rebuilds the list.
            payViewModel.publicFlow.collectLatest {
                // 设置数据并监听点击回调
                rootView.setData(it) { item ->
                    WatchReport("42800891#src#null#click#119")
                        .withStr1("vip")
                        .withInt1(item.product.periodNumber)
                        .withStr3(payViewModel.orderNumber)
                        .withStr10(item.product.price.toString())
                        .report()
                    // The tapped item is stored in cashItem before startPayOrder is called.
                    payViewModel.cashItem = item
                    payViewModel.startPayOrder()
                }
            }
        }
        // Started once the collector above is subscribed: publicFlow keeps no value for a later collector.
        payViewModel.initData()
        setupListeners()
    }
}
