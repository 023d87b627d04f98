/*
 * Builds a fixed card layout in code: the constructor creates six child views with generated ids,
 * adds them in drawing order, then places them all with one ConstraintSet. The children are public
 * vals, so an outside helper can set text, images and colours without knowing the layout; the view
 * itself sets no song data.
 */
package com.tencent.qqmusicwatch.homepage.home.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.utils.dpToPx
import com.tencent.qqmusicwatch.utils.spToPx
import com.tencent.qqmusicwatch.view.ColorGradientView

/**
 * The play card of the home page: the shelf title on top, then the cover, the song and singer
 * names and the play button. PlayCardUpdateHelper fills it and tints [bg] with the cover colour.
 */
class HomePlayView(context: Context) : ConstraintLayout(context) {

    val bg: ColorGradientView
    val title: TextView
    val cover: ImageView
    val songName: TextView
    val singerName: TextView
    val playAction: ImageView

    init {
        bg = ColorGradientView(context).apply {
            id = View.generateViewId()
            // Both gradient stops are the same colour, so the card starts as a flat white at alpha
            // 0x26 (about 15%) until it is tinted.
            setGradient(intArrayOf(Color.parseColor("#26FFFFFF"), Color.parseColor("#26FFFFFF")), floatArrayOf(0f, 1f))
            // A 10 dp corner radius, converted to pixels because the view takes its radius as a
            // float in pixels.
            cornerRadius = dpToPx(10).toFloat()
        }
        title = text(context, 6f, Color.WHITE)
        cover = ImageView(context).apply {
            id = View.generateViewId()
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        songName = text(context, 7f, Color.WHITE)
        singerName = text(context, 5f, Color.parseColor("#99FFFFFF"))
        playAction = ImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.ic_card_not_playing)
            contentDescription = "播放"
        }
        // The background is added first so that it is drawn under the rest.
        addView(bg)
        addView(title)
        addView(cover)
        addView(songName)
        addView(singerName)
        addView(playAction)
        // Constraints are set after every child is added and has an id, since the ConstraintSet
        // addresses each child by its id.
        setupConstraints()
    }

    /**
     * Shared factory for the three one-line labels: text wider than the label is cut with an
     * ellipsis at its end.
     */
    private fun text(context: Context, sp: Float, color: Int) = TextView(context).apply {
        id = View.generateViewId()
        setTextSize(spToPx(sp.toInt()))
        setTextColor(color)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }

    private fun setupConstraints() {
        val set = ConstraintSet()
        // Cloning first copies the children's current layout, so the set starts from the views
        // already added.
        set.clone(this)
        val parent = ConstraintSet.PARENT_ID
        // MATCH_CONSTRAINT on both axes with all four edges tied to the parent makes the
        // background fill the whole card, whatever size the card gets.
        set.constrainWidth(bg.id, ConstraintSet.MATCH_CONSTRAINT)
        set.constrainHeight(bg.id, ConstraintSet.MATCH_CONSTRAINT)
        set.connect(bg.id, ConstraintSet.TOP, parent, ConstraintSet.TOP)
        set.connect(bg.id, ConstraintSet.BOTTOM, parent, ConstraintSet.BOTTOM)
        set.connect(bg.id, ConstraintSet.START, parent, ConstraintSet.START)
        set.connect(bg.id, ConstraintSet.END, parent, ConstraintSet.END)
        set.constrainWidth(title.id, ConstraintSet.WRAP_CONTENT)
        set.constrainHeight(title.id, ConstraintSet.WRAP_CONTENT)
        set.connect(title.id, ConstraintSet.TOP, parent, ConstraintSet.TOP, dpToPx(8))
        set.connect(title.id, ConstraintSet.START, parent, ConstraintSet.START, dpToPx(10))
        // The cover is a 40 dp square under the title; the names sit beside it, the button at the end.
        set.constrainWidth(cover.id, dpToPx(40))
        set.constrainHeight(cover.id, dpToPx(40))
        set.connect(cover.id, ConstraintSet.TOP, title.id, ConstraintSet.BOTTOM, dpToPx(6))
        set.connect(cover.id, ConstraintSet.START, parent, ConstraintSet.START, dpToPx(10))
        // With its top under the title and its bottom tied to the parent, the cover fixes the
        // card's height when the card wraps its content: 8 dp + title + 6 dp + 40 dp + 10 dp.
        set.connect(cover.id, ConstraintSet.BOTTOM, parent, ConstraintSet.BOTTOM, dpToPx(10))
        set.constrainWidth(playAction.id, dpToPx(32))
        set.constrainHeight(playAction.id, dpToPx(32))
        // Tying the top and bottom to the cover's edges centres the 32 dp button on the 40 dp
        // cover, 4 dp from each edge.
        set.connect(playAction.id, ConstraintSet.TOP, cover.id, ConstraintSet.TOP)
        set.connect(playAction.id, ConstraintSet.BOTTOM, cover.id, ConstraintSet.BOTTOM)
        set.connect(playAction.id, ConstraintSet.END, parent, ConstraintSet.END, dpToPx(10))
        // Both names span the gap from 8 dp past the cover's end to 4 dp before the button; the
        // MATCH_CONSTRAINT width keeps long names inside it so they ellipsize.
        for (name in listOf(songName, singerName)) {
            set.constrainWidth(name.id, ConstraintSet.MATCH_CONSTRAINT)
            set.constrainHeight(name.id, ConstraintSet.WRAP_CONTENT)
            set.connect(name.id, ConstraintSet.START, cover.id, ConstraintSet.END, dpToPx(8))
            set.connect(name.id, ConstraintSet.END, playAction.id, ConstraintSet.START, dpToPx(4))
        }
        // The song name lines up with the cover's top and the singer name with its bottom, so the
        // two lines share the cover's 40 dp height.
        set.connect(songName.id, ConstraintSet.TOP, cover.id, ConstraintSet.TOP)
        set.connect(singerName.id, ConstraintSet.BOTTOM, cover.id, ConstraintSet.BOTTOM)
        set.applyTo(this)
    }
}
