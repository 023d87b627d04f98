/*
 * Builds the search screen: a rounded input bar with a search icon and a clear icon, and below it
 * either a scrollable list of past queries or the song result list, which share the same space. A
 * watcher copies typed text into inputText, and a key-down of Enter or the search key passes it to
 * actionCallback. History rows call the lambda given to showHistory, and the header's clean icon
 * calls cleanCallback. showHistoryList and showSearchResults toggle which lower panel is visible
 * and whether the clear icon is visible.
 */
package com.tencent.qqmusicwatch.search

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.utils.dpToPx
import com.tencent.qqmusicwatch.utils.spToPx
import com.tencent.qqmusicwatch.view.ColorGradientView
import com.tencent.qqmusicwatch.view.ListViewItemView
import com.tencent.qqmusicwatch.view.SongListView

class SearchView(context: Context) : ConstraintLayout(context) {

    /**
     * Receives inputText, which is null until the first edit and afterwards holds the field's last
     * text, possibly empty.
     */
    var actionCallback: ((String?) -> Unit)? = null

    var cleanCallback: (() -> Unit)? = null

    /**
     * Written by the watcher on every edit; because it is public, anything assigned here from
     * outside is what the key handler sends until the next edit.
     */
    var inputText: String? = null

    private val TAG = "SearchView"

    val gradientBackground = ColorGradientView(context).apply {
        id = View.generateViewId()
        // Same colour at both stops gives a flat translucent fill, with corners rounded to 8 dp.
        setGradient(intArrayOf(Color.parseColor("#26FFFFFF"), Color.parseColor("#26FFFFFF")), floatArrayOf(0f, 1f))
        cornerRadius = 8.dpToPx().toFloat()
    }

    val historyScrollView = ScrollView(context).apply {
        id = R.id.search_history_scroll
        isVerticalScrollBarEnabled = false
    }

    val searchIcon = AppCompatImageView(context).apply {
        id = View.generateViewId()
        setImageResource(R.drawable.ic_search)
    }

    val cleanKeyAction = AppCompatImageView(context).apply {
        id = View.generateViewId()
        setImageResource(R.drawable.ic_clear_input)
        setPadding(5.dpToPx(), 5.dpToPx(), 5.dpToPx(), 5.dpToPx())
    }

    val historyContainer = LinearLayout(context).apply {
        id = View.generateViewId()
        orientation = LinearLayout.VERTICAL
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // This runs after each edit, so typing "ab" and deleting one character leaves
            // inputText as "a".
            inputText = s?.toString()
        }
    }

    val editView = EditText(context).apply {
        id = View.generateViewId()
        background = null
        setPadding(0, 0, 0, 0)
        // Enter or search key submits the current input
        setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
                // Checking ACTION_DOWN keeps the callback from firing a second time on the
                // matching key-up.
                actionCallback?.invoke(inputText)
            }
            // Returning false leaves the key unconsumed, so the EditText still handles it
            // normally.
            false
        }
        addTextChangedListener(textWatcher)
        setTextColor(Color.WHITE)
        textSize = 6.spToPx().toFloat()
        inputType = InputType.TYPE_TEXT_VARIATION_FILTER
        imeOptions = EditorInfo.IME_ACTION_SEARCH
        setSingleLine(true)
        maxLines = 1
        setTypeface(typeface, Typeface.BOLD)
        isCursorVisible = false
        hint = "搜索"
        setHintTextColor(Color.parseColor("#FFFFFF"))
    }

    val songListView = SongListView(context).apply {
        id = View.generateViewId()
    }

    init {
        // Children are added before applyConstraints because clone(this) copies only views already
        // in the layout; the icons are added after the background and input, so they draw on top
        // of them.
        addView(gradientBackground)
        addView(editView)
        addView(songListView)
        addView(historyScrollView)
        addView(searchIcon)
        addView(cleanKeyAction)

        historyScrollView.addView(historyContainer)
        applyConstraints()
    }

    private fun applyConstraints() {
        val cs = ConstraintSet()
        cs.clone(this)

        val editId = editView.id
        cs.constrainWidth(editId, ConstraintSet.MATCH_CONSTRAINT)
        cs.constrainHeight(editId, 36.dpToPx())
        cs.connect(editId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        cs.connect(editId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        // The input starts 5 dp after the search icon and runs to the parent's end, matching the
        // background's 36 dp height, so its text sits inside the rounded bar.
        cs.connect(editId, ConstraintSet.START, searchIcon.id, ConstraintSet.END, 5.dpToPx())

        val backgroundId = gradientBackground.id
        cs.constrainWidth(backgroundId, ConstraintSet.MATCH_CONSTRAINT)
        cs.constrainHeight(backgroundId, 36.dpToPx())
        cs.connect(backgroundId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        cs.connect(backgroundId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        cs.connect(backgroundId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)

        val songListId = songListView.id
        cs.constrainWidth(songListId, ConstraintSet.MATCH_CONSTRAINT)
        cs.constrainHeight(songListId, ConstraintSet.MATCH_CONSTRAINT)
        cs.constrainedHeight(songListId, true)
        cs.constrainedWidth(songListId, true)
        // songListView and historyScrollView get identical constraints, filling from 10 dp below
        // the bar down to the bottom; their visibility decides which one shows.
        cs.connect(songListId, ConstraintSet.TOP, gradientBackground.id, ConstraintSet.BOTTOM, 10.dpToPx())
        cs.connect(songListId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        cs.connect(songListId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        cs.connect(songListId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        val scrollId = historyScrollView.id
        cs.constrainWidth(scrollId, ConstraintSet.MATCH_CONSTRAINT)
        cs.constrainHeight(scrollId, ConstraintSet.MATCH_CONSTRAINT)
        cs.constrainedHeight(scrollId, true)
        cs.constrainedWidth(scrollId, true)
        cs.connect(scrollId, ConstraintSet.TOP, gradientBackground.id, ConstraintSet.BOTTOM, 10.dpToPx())
        cs.connect(scrollId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        cs.connect(scrollId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        cs.connect(scrollId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        val searchIconId = searchIcon.id
        cs.constrainWidth(searchIconId, 15.dpToPx())
        cs.constrainHeight(searchIconId, 15.dpToPx())
        cs.connect(searchIconId, ConstraintSet.TOP, gradientBackground.id, ConstraintSet.TOP)
        cs.connect(searchIconId, ConstraintSet.BOTTOM, gradientBackground.id, ConstraintSet.BOTTOM)
        // Centred vertically in the bar and inset 10 dp from its start.
        cs.connect(searchIconId, ConstraintSet.START, gradientBackground.id, ConstraintSet.START, 10.dpToPx())

        val cleanKeyId = cleanKeyAction.id
        cs.constrainWidth(cleanKeyId, 25.dpToPx())
        cs.constrainHeight(cleanKeyId, 25.dpToPx())
        cs.connect(cleanKeyId, ConstraintSet.TOP, gradientBackground.id, ConstraintSet.TOP)
        cs.connect(cleanKeyId, ConstraintSet.BOTTOM, gradientBackground.id, ConstraintSet.BOTTOM)
        // The 25 dp square includes 5 dp of padding on each side, leaving 15 dp for the image, and
        // is inset 10 dp from the bar's end.
        cs.connect(cleanKeyId, ConstraintSet.END, gradientBackground.id, ConstraintSet.END, 10.dpToPx())

        cs.applyTo(this)
    }

    /**
     * The container is rebuilt on each call: three entries leave four children, the header first
     * and then one row per entry in list order, duplicates included. An empty list clears the
     * container without changing which panel is visible.
     */
    fun showHistory(historyList: List<String>, call: (String) -> Unit) {
        if (historyList.isNotEmpty()) {
            showHistoryList()
            historyContainer.removeAllViews()
            historyContainer.addView(SearchCleanView(context).apply {
                layoutParams = LinearLayout.LayoutParams(-1, 20.dpToPx()).apply {
                    setMargins(0, 4.dpToPx(), 0, 0)
                }
                // cleanCallback is read at tap time, so a callback set after showHistory still
                // runs.
                cleanIcon.setOnClickListener {
                    cleanCallback?.invoke()
                }
            })
            historyList.forEach {
                historyContainer.addView(ListViewItemView(context).apply {
                    title.text = it
                    vipIcon.visibility = View.GONE
                    // Each row captures its own entry, so a tap passes that exact string to call.
                    setOnClickListener { _ ->
                        call(it)
                    }
                    layoutParams = LinearLayout.LayoutParams(-1, 43.dpToPx()).apply {
                        setMargins(0, 4.dpToPx(), 0, 0)
                    }
                })
            }
        } else {
            historyContainer.removeAllViews()
        }
    }

    /**
     * Only cancels work in songListView; visibility and the history rows are left as they are.
     */
    fun clearSongs() {
        songListView.cancelJob()
    }

    fun showHistoryList() {
        historyScrollView.visibility = View.VISIBLE
        songListView.visibility = View.GONE
        cleanKeyAction.visibility = View.GONE
    }

    fun showSearchResults() {
        historyScrollView.visibility = View.GONE
        songListView.visibility = View.VISIBLE
        cleanKeyAction.visibility = View.VISIBLE
    }

    /**
     * The property already generates a JVM setter named setActionCallback with the same signature,
     * so this function gets another JVM name to avoid a clash; both forms just assign the field.
     */
    @JvmName("setActionCallbackOrNull")
    fun setActionCallback(actionCallback: ((String?) -> Unit)? = null) {
        this.actionCallback = actionCallback
    }

    /**
     * The nullable and non-null function types erase to the same JVM parameter type, so this also
     * needs its own JVM name next to the property's generated setter.
     */
    @JvmName("setCleanCallbackFn")
    fun setCleanCallback(cleanCallback: () -> Unit) {
        this.cleanCallback = cleanCallback
    }
}
