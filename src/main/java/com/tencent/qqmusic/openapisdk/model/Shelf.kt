package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

/**
 * A titled shelf of cards, read by Gson from "card_arr".
 */
data class Shelf(
    @SerializedName("card_arr")
    val cardList: List<Card>,
    @SerializedName("title")
    val title: String
)
