/*
 * An abstract base for watch screens that list songs in a WearableRecyclerView, with views for an
 * empty state alongside. The inner adapter keeps no data and forwards the item count and binding
 * to two abstract methods that subclasses implement. createView inflates the layout and fills the
 * lateinit view fields, so it must run before initData, which would otherwise throw when it
 * touches mRecyclerView. initView registers with the event bus and onDestroy unregisters, and
 * between them each PlaySongEvent redraws the list.
 */
package com.tencent.qqmusicwatch.ui

import android.support.annotation.CallSuper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.wear.widget.WearableRecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.qqmusicwatch.BaseActivity
import com.tencent.qqmusicwatch.R
import com.tencent.qqmusicwatch.event.EventBusUtil
import com.tencent.qqmusicwatch.event.PlaySongEvent

abstract class BaseRecyclerActivity : BaseActivity() {

    protected lateinit var mRecyclerView: WearableRecyclerView
    protected lateinit var mLLNoSong: LinearLayout
    protected lateinit var mIvIcon: ImageView
    protected lateinit var mTvText: TextView
    protected lateinit var mTvTips: TextView

    /**
     * The adapter holds no data, so a subclass changes the rows by updating its own data and then
     * calling notifyDataSetChanged.
     */
    protected val recyclerAdapter: RecyclerView.Adapter<SongViewItemHolder> = object : RecyclerView.Adapter<SongViewItemHolder>() {

        override fun getItemCount(): Int {
            return this@BaseRecyclerActivity.getItemCount()
        }

        override fun onBindViewHolder(holder: SongViewItemHolder, position: Int) {
            this@BaseRecyclerActivity.onBindViewHolder(holder, position)
        }

        // viewType is ignored, so every row uses the same item layout and holder class.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongViewItemHolder {
            return SongViewItemHolder(parent)
        }
    }

    abstract fun getItemCount(): Int

    abstract fun onBindViewHolder(holder: SongViewItemHolder, position: Int)

    /**
     * By default the row view is inflated into the parent without attaching, leaving RecyclerView
     * to attach it, and both text views are looked up once per holder.
     */
    class SongViewItemHolder(viewGroup: ViewGroup, v: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.downloaded_song_item, viewGroup, false)) : RecyclerView.ViewHolder(v) {
        val view: View = v
        val songTextView = v.findViewById<View>(R.id.tv_song_name) as TextView
        val singerTextView = v.findViewById<View>(R.id.tv_singer_name) as TextView
    }

    override fun createView(): View? {
        val view = LayoutInflater.from(this).inflate(R.layout.activity_recycler, null, false)
        view.apply {
            mRecyclerView = findViewById(R.id.wrv_list)
            mLLNoSong = findViewById(R.id.ll_no_song)
            mIvIcon = findViewById(R.id.iv_icon)
            mTvText = findViewById(R.id.tv_text)
            mTvTips = findViewById(R.id.tv_tips)
        }
        return view
    }

    /**
     * Overrides must call super, or the list gets no layout manager or adapter.
     */
    @CallSuper
    override fun initData() {
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = recyclerAdapter
        mRecyclerView.requestFocus()
    }

    /**
     * Overrides must call super, or the activity never receives PlaySongEvent.
     */
    @CallSuper
    override fun initView() {
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    // Refreshes the list when the playing song changes.
    fun onEventMainThread(event: PlaySongEvent) {
        // Rebinds every row rather than only the changed ones, and does nothing if no adapter is
        // set.
        mRecyclerView.adapter?.notifyDataSetChanged()
    }

    companion object {

        private const val TAG = "BaseRecyclerActivity"
    }
}
