/*
 * Builds the home screen as a black constraint layout with a top time bar and, below it, a scroll
 * view wrapping a vertical list of shelf rows. init calls refreshViews before setupConstraints
 * because the constraint set clones the children that are attached at that moment. bindShelves
 * turns each HomePageShelfData into a row and routes that row's clicks to the caller's callback.
 * Shelves of type "popMusic" become a HomePlayView, which is also exposed as playCardView. All
 * other shelves become a HomeNormalItemView whose icon comes from resolveIcon.
 */
package com.tencent.qqmusicwatch.homepage.home.view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.qqmusicwatch.ActivityRouter
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.report.WatchReport
import com.tencent.qqmusicwatch.response.HomePageShelfData
import com.tencent.qqmusicwatch.utils.dpToPx
import com.tencent.qqmusicwatch.view.TopTimeView

class HomeFragmentView(mContext: Context) : ConstraintLayout(mContext) {

    /**
     * A generated id is needed so the constraint set can address this view; its left image sends a
     * report and opens the search screen through ActivityRouter.
     */
    val topTimeView = TopTimeView(mContext).apply {
        id = View.generateViewId()
        setLeftImage(R.drawable.C)
        leftImageView.contentDescription = "搜索"
        setLeftClickListener {
            WatchReport("42800884#search#null#click#119").report()
            ActivityRouter.startActivityByKey(ActivityRouter.ActivityKey.Search, mContext)
        }
    }

    /**
     * Null until bindShelves creates a "popMusic" row; a later list without one does not reset it.
     */
    var playCardView: HomePlayView? = null
        private set

    private val scrollView = ScrollView(mContext).apply {
        id = R.id.l
        isVerticalScrollBarEnabled = false
    }

    private val contentLayout = LinearLayout(mContext).apply {
        id = View.generateViewId()
        orientation = LinearLayout.VERTICAL
    }

    /**
     * The top bar spans the parent's width at its own height. The scroll view fills the remaining
     * space: MATCH_CONSTRAINT together with constrainedHeight keeps it between the bar's bottom
     * (plus a 4dp gap) and the parent's bottom, so long content scrolls instead of overflowing.
     */
    private fun setupConstraints() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(this)

        constraintSet.constrainWidth(topTimeView.id, ConstraintSet.MATCH_CONSTRAINT)

        constraintSet.constrainHeight(
            topTimeView.id,
            ConstraintSet.WRAP_CONTENT
        )

        constraintSet.connect(
            topTimeView.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP
        )
        constraintSet.connect(
            topTimeView.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        )
        constraintSet.connect(
            topTimeView.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END
        )
        constraintSet.constrainWidth(scrollView.id, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.constrainHeight(scrollView.id, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.constrainedHeight(scrollView.id, true)
        constraintSet.connect(
            scrollView.id,
            ConstraintSet.TOP,
            topTimeView.id,
            ConstraintSet.BOTTOM,
            dpToPx(4)
        )
        constraintSet.connect(
            scrollView.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        )
        constraintSet.connect(
            scrollView.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END
        )
        constraintSet.connect(
            scrollView.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )
        constraintSet.applyTo(this)

    }

    /**
     * Picks the value passed to HomeNormalItemView.setIcon: a drawable id (Int) for five known
     * stype values, otherwise null. A non-empty pic overrides it. For example, stype "setting"
     * with pic "" yields R.drawable.E, while the same shelf with a non-empty pic yields that
     * string, which setIcon loads with Glide.
     */
    fun resolveIcon(data: HomePageShelfData): Any? {
        val icon: Any? = when (data.stype) {
            "playRecently" -> R.drawable.B
            "memberCenter" -> R.drawable.k
            "myFavorites" -> R.drawable.l
            "childMusic" -> R.drawable.e
            "setting" -> R.drawable.E
            else -> {
                null
            }
        }
        // A non-empty picture URL takes precedence over the built-in icon.
        return data.pic?.let {
            if (it.isEmpty()) {
                icon
            } else {
                data.pic
            }
        } ?: icon
    }

    /**
     * Detaches everything, then re-adds the bar and scroll view, and puts contentLayout back as
     * the scroll view's only child. contentLayout's own rows are not removed here, so bound
     * shelves survive a refresh.
     */
    fun refreshViews() {
        this.removeAllViews()
        addView(topTimeView)
        addView(scrollView)
        scrollView.removeAllViews()
        scrollView.addView(contentLayout)
    }

    fun bindShelves(list: List<HomePageShelfData>?, callback: (HomePageShelfData) -> Unit) {
        // A null or empty list leaves the rows already shown in place instead of clearing them.
        if (!list.isNullOrEmpty()) {
            // Old rows are removed first so that rebinding replaces the list rather than appending
            // to it.
            contentLayout.removeAllViews()
            val context = context
            list.forEach { data ->
                val view: View = if (data.stype == "popMusic") {
                    HomePlayView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(0, 0, 0, 0)
                        }
                        title.text = data.name
                        // Each "popMusic" shelf overwrites this field, so when the list has
                        // several, the last one wins.
                        playCardView = this
                    }
                } else {
                    HomeNormalItemView(context).apply {
                        setIcon(resolveIcon(data))
                        title.text = data.name
                        // Normal rows have a fixed 48dp height and a 4dp gap above them, whereas
                        // the play card sizes itself and has no margins.
                        val height = dpToPx(48)
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            height
                        ).apply {
                            setMargins(0, dpToPx(4), 0, 0)
                        }
                    }
                }

                // The lambda captures this iteration's shelf, so each row reports its own data.
                view.setOnClickListener {
                    callback(data)
                }

                contentLayout.addView(view)
            }
        }
    }

    init {
        refreshViews()

        setupConstraints()
        setBackgroundColor(Color.BLACK)
    }

}
