/*
 * Wraps a ListViewItemView row, exposing it typed for binding.
 */
package com.tencent.qqmusicwatch.view

import androidx.recyclerview.widget.RecyclerView

class SongViewHolder(val listItemView: ListViewItemView) : RecyclerView.ViewHolder(listItemView)
