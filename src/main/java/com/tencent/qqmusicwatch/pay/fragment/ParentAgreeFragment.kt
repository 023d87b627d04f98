/*
 * Tells the user that a parent must agree before the VIP purchase can go on, and moves the shared
 * payment flow to its next step when they confirm. The view is built once, lazily, and wrapped in
 * a BoxInsetLayout. onViewCreated styles the title bar and the button title, then binds the two
 * clicks. The top bar's left button finishes the activity. The confirm button reports a click and
 * asks the activity-scoped PayViewModel to move to PayStatus.START_PAY.
 */
package com.tencent.qqmusicwatch.pay.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.wear.widget.BoxInsetLayout
import com.tencent.qqmusicwatch.homepage.BaseFragment
import com.tencent.qqmusicwatch.pay.PayStatus
import com.tencent.qqmusicwatch.pay.PayViewModel
import com.tencent.qqmusicwatch.report.WatchReport
import com.tencent.qqmusicwatch.utils.spToPx

class ParentAgreeFragment : BaseFragment() {
    private val payViewModel: PayViewModel by activityViewModels()
    private val rootView: ParentAgreeFragmentView by lazy {
        ParentAgreeFragmentView(requireContext())
    }

    private fun bindListeners() {
        rootView.topView.setLeftClickListener(::onLeftClick)
        rootView.confirmButton.setOnClickListener(::onConfirmClick)
    }

    private fun onLeftClick(view: View) {
        // 退出当前activity
        requireActivity().finish()
    }

    private fun onConfirmClick(view: View) {
        WatchReport("42800899#iknow#null#click#119")
            .report()
        // This fragment does not switch screens itself; it only sets the status on the view model
        // it shares with the activity.
        payViewModel.navigateToStatus(PayStatus.START_PAY)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return BoxInsetLayout(requireContext()).apply {
            addView(this@ParentAgreeFragment.rootView.apply {
                layoutParams = BoxInsetLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    boxedEdges = BoxInsetLayout.LayoutParams.BOX_ALL
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // The exposure event is skipped once the shared view model marks the payment as
        // successful, so returning to this screen after paying sends nothing.
        if (!payViewModel.paySuccess) {
            WatchReport("42800899#null#null#exp#119").report()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView.apply {
            topView.apply {
                setTitle("开通会员")
                showLeftImage()
            }
            confirmButton.apply {
                title.apply {
                    text = "我知道了"
                    textSize = 6.spToPx()
                    setTextColor(Color.BLACK)
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                }
            }
        }
        bindListeners()
    }
}
