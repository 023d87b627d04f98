/*
 * Builds the payment list as a ConstraintLayout with a TopTimeView title bar above a ScrollView
 * that fills the remaining height. setData takes the first tab whose tab isSuperGreen and uses
 * that tab's first group. It shows offer 0 as a wide item with a two-stop green gradient, and lays
 * the other offers out two per row in a GridLayout with a lighter three-stop gradient. A row grows
 * from 40 to 54 dp when one of its offers has a discount price. After each fill, addContentLayout
 * re-parents the first item, the grid and the description under a fresh vertical LinearLayout
 * inside the ScrollView, and every click hands the tapped offer to the caller's callback.
 */
package com.tencent.qqmusicwatch.pay.fragment

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicwatch.pay.fragment.view.PayItemView
import com.tencent.qqmusicwatch.response.WatchCashBody
import com.tencent.qqmusicwatch.response.WatchCashGroupItem
import com.tencent.qqmusicwatch.response.WatchCashItem
import com.tencent.qqmusicwatch.utils.dpToPx
import com.tencent.qqmusicwatch.view.TopTimeView

class PayFragmentView(context: Context) : ConstraintLayout(context) {
    private val tag = "PayActivityView"
    /**
     * Grid rows use collapsedHeight unless either offer in the row has a discount price; the first
     * item uses the same 40/54 dp pair in addContentLayout.
     */
    private val collapsedHeight = dpToPx(40)
    private val expandedHeight = dpToPx(54)
    /**
     * Public so PayFragment can set its title and left-button listener; each child gets a
     * generated id so ConstraintSet can reference it.
     */
    val topView = TopTimeView(context).apply { id = View.generateViewId() }
    private val scrollView = ScrollView(context).apply {
        id = View.generateViewId()
        this.isVerticalScrollBarEnabled = false
    }
    /**
     * Two columns; ALIGN_BOUNDS with no default margins leaves all spacing to the per-item margins
     * set in createItemView.
     */
    private val gridLayout = GridLayout(context).apply {
        id = View.generateViewId()
        columnCount = 2
        useDefaultMargins = false
        alignmentMode = GridLayout.ALIGN_BOUNDS
    }
    private val descView = TextView(context).apply {
        id = View.generateViewId()
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }
    private val firstItemView = PayItemView(context).apply { id = View.generateViewId() }
    private val firstItemColors = intArrayOf(
        Color.parseColor("#8AFFAC"),
        Color.parseColor("#40F2A7")
    )
    private val gridItemColors = intArrayOf(
        Color.parseColor("#F7FFF8"),
        Color.parseColor("#DDFFEB"),
        Color.parseColor("#C2FFDD")
    )
    private val firstItemStops = floatArrayOf(0f, 1f)
    private val gridItemStops = floatArrayOf(0f, 0.5f, 1f)

    /**
     * Holds the most recent body given to setData, including null.
     */
    private var cashBody: WatchCashBody? = null

    init {
        addView(topView)
        addView(scrollView)
        // Must run after both addView calls, because clone copies the constraints of the children
        // already present and the ids below refer to them.
        applyConstraints()
    }

    // 网格项点击处理
    private fun onGridItemClick(
        callback: (WatchCashItem) -> Unit,
        item: WatchCashItem,
        it: View
    ) {
        callback(item)
    }

    // First项点击处理
    private fun onFirstItemClick(
        callback: (WatchCashItem) -> Unit,
        item: WatchCashItem,
        it: View
    ) {
        callback(item)
    }

    // 创建网格项视图
    private fun createItemView(
        index: Int,
        itemHeight: Int,
        item: WatchCashItem,
        callback: (WatchCashItem) -> Unit
    ): Pair<View, GridLayout.LayoutParams> {
        // Offer 0 is the first item, so grid positions start at 0 with offer 1; e.g. index 4 gives
        // position 3, which lands in row 1, column 1.
        val itemPosition = index - 1
        val view = PayItemView(context).apply {
            titleView.text = itemPosition.toString()
            bgView.setGradient(gridItemColors, gridItemStops)
            setData(item)
        }
        val params = GridLayout.LayoutParams().apply {
            // Width 0 with column weight 1f splits each row evenly between the two columns.
            width = 0
            height = itemHeight
            rowSpec = GridLayout.spec(itemPosition / 2, 1f)
            columnSpec = GridLayout.spec(itemPosition % 2, 1f)
            // Left-column items get a 2 dp right margin and right-column items a 1 dp left margin,
            // leaving a 3 dp gap between them.
            if (0 == itemPosition % 2) {
                this.setMargins(0, dpToPx(2), dpToPx(2), dpToPx(1))
            } else {
                this.setMargins(dpToPx(1), dpToPx(2), 0, dpToPx(2))
            }
        }
        view.setOnClickListener { onGridItemClick(callback, item, it) }
        return view to params
    }

    // 计算项高度
    private fun calcItemHeight(index: Int, group: WatchCashGroupItem?): Int {
        // Row of this grid item; the two offers in that row sit at 2*row+1 and 2*row+2. E.g. index
        // 3 gives row 1, so offers 3 and 4 are checked.
        val secondIndex = (index - 1) / 2
        val secondOffset = secondIndex * 2 + 1
        val secondItem = group?.offers?.getOrNull(secondOffset)
        // Expanded if the row's left offer has a discount price; otherwise the right offer
        // decides, and a null group, a missing offer or no discount gives the collapsed height.
        if (!(group != null && secondItem != null && secondItem.hasDiscountPrice())) {
            if (group == null) {
                return collapsedHeight
            } else {
                val offset = secondIndex * 2 + 2
                val item = group.offers?.getOrNull(offset)
                if (item == null || !item.hasDiscountPrice()) {
                    return collapsedHeight
                }
            }
        }
        return expandedHeight
    }

    // 添加内容布局
    private fun addContentLayout(hasFirstDiscount: Boolean) {
        (scrollView.getChildAt(0) as? ViewGroup)?.removeAllViews()
        scrollView.removeAllViews()
        scrollView.addView(
            LinearLayout(context).apply {
                id = View.generateViewId()
                orientation = LinearLayout.VERTICAL
                // Same 40/54 dp choice as calcItemHeight, driven only by offer 0's discount price.
                addView(
                    firstItemView,
                    LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(if (hasFirstDiscount) 54 else 40))
                )
                addView(gridLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
                addView(descView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
        )
    }

    private fun applyConstraints() {
        ConstraintSet().run {
            clone(this@PayFragmentView)
            // 顶部视图约束
            constrainWidth(topView.id, 0)
            constrainHeight(topView.id, ViewGroup.LayoutParams.WRAP_CONTENT)
            connect(topView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(topView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(topView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            // 滚动视图约束
            constrainWidth(scrollView.id, 0)
            // Height 0 with constrainedHeight makes the scroll view span from the top view's
            // bottom to the parent's bottom rather than growing with its content.
            constrainHeight(scrollView.id, 0)
            constrainedHeight(scrollView.id, true)
            connect(scrollView.id, ConstraintSet.TOP, topView.id, ConstraintSet.BOTTOM)
            connect(scrollView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(scrollView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(scrollView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            applyTo(this@PayFragmentView)
        }
    }

    // 数据设置入口
    fun setData(
        cashBody: WatchCashBody?,
        callback: (item: WatchCashItem) -> Unit
    ) {
        try {
            this.cashBody = cashBody
            // Only the first matching tab and its first group are used; if no tab matches, the
            // existing content stays as it was.
            cashBody?.tabs?.find { tab ->
                tab.tab?.isSuperGreen() == true
            }?.let { cashGroup ->
                gridLayout.removeAllViews()
                // Stays false when the group is missing or has no offers, which gives the first
                // item the 40 dp height.
                var hasFirstDiscount = false
                cashGroup.groups.firstOrNull()?.let { group ->
                    group.offers.forEachIndexed { index, item ->
                        if (0 == index) {
                            hasFirstDiscount = item.hasDiscountPrice()
                            // The listener is replaced on every call, so only the latest callback
                            // and offer are used.
                            firstItemView.bgView.setGradient(firstItemColors, firstItemStops)
                            firstItemView.setData(item)
                            firstItemView.setOnClickListener {
                                onFirstItemClick(callback, item, it)
                            }
                        } else {
                            val (view, params) = createItemView(index, calcItemHeight(index, group), item, callback)
                            gridLayout.addView(view, params)
                        }
                    }
                }
                // cashBody is non-null here because the matching tab was found inside it.
                descView.text = cashBody.desc
                addContentLayout(hasFirstDiscount)
            }
        } catch (e: Exception) {
            // Any exception while filling the views is logged at info level and swallowed, leaving
            // whatever had been built before it.
            MLog.i(tag, "setData: ${e.message}")
        }
    }
}
