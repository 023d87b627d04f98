/*
 * Shows the screen after a VIP purchase succeeds. It wraps an OpenVipSuccessFragmentView in a
 * BoxInsetLayout, and the top bar's left button closes the hosting activity. onViewCreated sets
 * the bar title and left image, then bindListeners triggers the injected RefreshUserInfoUseCase
 * and attaches the click handler. Each onResume sends a WatchReport with the order id and order
 * number read from the shared PayViewModel.
 */
package com.tencent.qqmusicwatch.pay.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.wear.widget.BoxInsetLayout
import com.tencent.qqmusic.qqmusicwatch.usecase.user.RefreshUserInfoUseCase
import com.tencent.qqmusicwatch.pay.PayViewModel
import com.tencent.qqmusicwatch.report.WatchReport
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class OpenVipSuccessFragment : Hilt_OpenVipSuccessFragment() {

    @Inject
    lateinit var refreshUserInfo: RefreshUserInfoUseCase

    /**
     * Scoped to the activity, so the order fields read in onResume are the ones set by other pay
     * screens in the same activity.
     */
    val payViewModel: PayViewModel by activityViewModels()

    /**
     * Built once per fragment instance on first access; because it calls requireContext, it must
     * not be touched before the fragment is attached.
     */
    private val rootView: OpenVipSuccessFragmentView by lazy {
        OpenVipSuccessFragmentView(requireContext())
    }

    fun bindListeners() {
        refreshUserInfo.refresh()
        rootView.topView.setLeftClickListener(::onLeftClick)
    }

    private fun onLeftClick(view: View) {
        requireActivity().finish()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return BoxInsetLayout(requireContext()).apply {
            addView(this@OpenVipSuccessFragment.rootView.apply {
                layoutParams = BoxInsetLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    // BOX_ALL insets the content on all four edges so it fits inside the visible
                    // area of a round watch face.
                    boxedEdges = BoxInsetLayout.LayoutParams.BOX_ALL
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        WatchReport("42800898#null#null#exp#119")
            .withStr1("vip")
            .withStr2(payViewModel.payOrderId)
            .withStr3(payViewModel.orderNumber)
            .report()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView.topView.apply {
            setTitle("开通会员")
            showLeftImage()
        }
        bindListeners()
    }
}
